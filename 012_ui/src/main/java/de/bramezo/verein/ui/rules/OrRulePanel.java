/*
 * Edits an OrRule through nested rule panels, each followed by its own remove button, so the rule
 * panels sit at even component indexes. The border's add icon appends a panel the user chooses,
 * together with its rule. A remove button drops that panel, its button and its rule, and accept
 * pushes each child's edits into its rule.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.SwingUtils;
import de.bramezo.gui.UIFactory;
import de.bramezo.gui.icons.RemoveIcon;
import de.bramezo.verein.rules.OrRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class OrRulePanel extends RulePanel
{
	public OrRulePanel()
	{
		setBorder(new AddTitledBorder(Localize.getString("OrRulePanel.title.text")));
		addMouseListener(new AddTitleMouseListener());
		setRule(new OrRule());
	}

	public void accept()
	{
		super.accept();
		// Steps by two to skip the remove button that follows each rule panel.
		for(int i = 0; i < getComponentCount(); i += 2)
		{
			RulePanel rp = (RulePanel) getComponent(i);
			rp.accept();
		}
	}
	
	@Override
	public void setRule(Rule rule)
	{
		if(rule != null)
		{
			super.setRule(rule);
			OrRule arule = (OrRule) rule;
			for(Rule r : arule.getRules())
			{
				RulePanel rp = selectRulePanel(r);
				rp.setRule(r);
				addRulePanel(rp);
			}
		}
	}

	
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// A size that is too small is replaced whole, e.g. 150x15 becomes 200x20.
		if(dim.width < 100 || dim.height < 20)
		{
			dim = new Dimension(200, 20);
		}
		return dim;
	}
	
	class AddTitleMouseListener extends MouseAdapter
	{
		public void mouseReleased(MouseEvent e)
		{
			AddTitledBorder border = (AddTitledBorder) getBorder();
			if(border.isAddIconClicked(e))
			{
				addNewRule();
			}
		}
	}
	
	public void addNewRule()
	{
		RulePanel ap = selectNewRulePanel();
		// Null when the user cancels or the panel cannot be created, and then nothing changes.
		if(ap != null)
		{
			addRulePanel(ap);
			OrRule arule = (OrRule) getRule();
			arule.add(ap.getRule());
		}
	}

	public void addRulePanel(RulePanel ap)
	{
		add(ap);
		RemoveIcon ricon = new RemoveIcon(16, 16);
		JButton bt = UIFactory.createIconOnlyButton(ricon);
		add(bt);
		// Lets the listener find which child panel to remove.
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
		remove(index);
		// The second call removes the button, which has shifted into the panel's old index.
		remove(index);
		revalidate();
		OrRule arule = (OrRule) getRule();
		arule.remove(panel.getRule());
	}
}
