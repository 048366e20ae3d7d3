/*
 * Panel for an AND rule. It holds one child rule panel per subrule, each followed by its remove
 * button. A click on the border's add icon adds a child that the user chooses, both to the panel
 * and to the AndRule. setRule builds child panels for existing subrules. accept pushes the field
 * edits down to every child.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.SwingUtils;
import de.bramezo.gui.UIFactory;
import de.bramezo.gui.icons.RemoveIcon;
import de.bramezo.verein.rules.AndRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class AndRulePanel extends RulePanel
{

	public AndRulePanel()
	{
		setBorder(new AddTitledBorder(Localize.getString("AndRulePanel.title.text")));
		addMouseListener(new AddTitleMouseListener());

		setRule(new AndRule());
	}

	@Override
	public void accept()
	{
		super.accept();
		// Children alternate between rule panel and button, so stepping by 2 visits only the
		// panels. For example, 3 subrules give 6 components, and the loop visits indexes 0, 2 and
		// 4.
		for (int i = 0; i < getComponentCount(); i += 2)
		{
			RulePanel rp = (RulePanel) getComponent(i);
			rp.accept();
		}
	}

	@Override
	public void setRule(Rule rule)
	{
		// A null rule is ignored. Existing child panels are never removed here, so panels for a
		// new rule's subrules are appended after any that are already present.
		if (rule != null)
		{
			super.setRule(rule);
			AndRule arule = (AndRule) rule;
			for (Rule r : arule.getRules())
			{
				RulePanel rp = selectRulePanel(r);
				rp.setRule(r);
				addRulePanel(rp);
			}
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// An empty panel would be too small, so it is given 200×20 to keep the border title and
		// the add icon visible and clickable.
		if (dim.width < 100 || dim.height < 20)
		{
			return new Dimension(200, 20);
		}
		return dim;
	}

	class AddTitleMouseListener extends MouseAdapter
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			AddTitledBorder border = (AddTitledBorder) AndRulePanel.this.getBorder();
			if (border.isAddIconClicked(e))
			{
				addNewRule();
			}
		}
	}

	public void addNewRule()
	{
		RulePanel ap = selectNewRulePanel();
		// A null result adds nothing to either the panel or the rule.
		if (ap != null)
		{
			addRulePanel(ap);
			AndRule arule = (AndRule) getRule();
			arule.add(ap.getRule());
		}
	}

	public void addRulePanel(RulePanel ap)
	{
		add(ap);
		RemoveIcon ricon = new RemoveIcon(16, 16);
		JButton bt = UIFactory.createIconOnlyButton(ricon);
		add(bt);
		// The button stores its panel, so the listener knows which panel and subrule to remove.
		bt.putClientProperty("rule", ap);
		bt.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				JButton bt = (JButton) evt.getSource();
				removeRule((RulePanel) bt.getClientProperty("rule"));
			}
		});
	}

	protected void removeRule(RulePanel panel)
	{
		int index = SwingUtils.indexOf(this, panel);
		// The first removal takes the panel. Its button then shifts to the same index and is
		// removed by the second call.
		remove(index);
		remove(index);
		revalidate();
		AndRule arule = (AndRule) getRule();
		arule.remove(panel.getRule());
	}
}
