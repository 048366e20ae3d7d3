/*
 * Panel for a NOT rule that holds at most one child rule panel plus its remove button. The
 * border's add icon is disabled while a child exists, and clicks on it then do nothing. Adding a
 * child sets it as the NotRule's inner rule. Removing the child clears the inner rule and
 * re-enables the icon. accept pushes edits down to the child.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.SwingUtils;
import de.bramezo.gui.UIFactory;
import de.bramezo.gui.icons.RemoveIcon;
import de.bramezo.verein.rules.NotRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class NotRulePanel extends RulePanel
{
	/**
	 * The border is kept in a field so it can be toggled. It must be assigned before the
	 * constructor calls setRule, which may disable it.
	 */
	private AddTitledBorder border;

	public NotRulePanel()
	{
		border = new AddTitledBorder(Localize.getString("NotRulePanel.title.text"));
		setBorder(border);
		addMouseListener(new AddTitleMouseListener());

		setRule(new NotRule());
	}

	@Override
	public void accept()
	{
		super.accept();
		// Components alternate between panel and button, so only even indexes are rule panels.
		for (int i = 0; i < getComponentCount(); i += 2)
		{
			RulePanel rp = (RulePanel) getComponent(i);
			rp.accept();
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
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
			NotRule rule = (NotRule) getRule();
			// A click counts only while there is no inner rule, which keeps the child count at one
			// or zero.
			if (rule.getRule() == null)
			{
				AddTitledBorder border = (AddTitledBorder) NotRulePanel.this.getBorder();
				if (border.isAddIconClicked(e))
				{
					addNewRule();
				}
			}
		}
	}

	public void addNewRule()
	{
		border.setEnabled(false);
		RulePanel ap = selectNewRulePanel();
		if (ap != null)
		{
			addRulePanel(ap);
			NotRule arule = (NotRule) getRule();
			// The chosen panel's rule becomes the single negated rule.
			arule.setRule(ap.getRule());
		}
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
			NotRule arule = (NotRule) rule;
			if (arule.getRule() != null)
			{
				// An existing inner rule fills the only slot, so the add icon is disabled before
				// its panel is built.
				border.setEnabled(false);
				RulePanel rp = selectRulePanel(arule.getRule());
				rp.setRule(arule.getRule());
				addRulePanel(rp);
			}
		}
	}

	public void addRulePanel(RulePanel ap)
	{
		add(ap);
		RemoveIcon ricon = new RemoveIcon(16, 16);
		JButton bt = UIFactory.createIconOnlyButton(ricon);
		add(bt);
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
		// Re-enabling the icon and clearing the inner rule allow a new child to be added.
		border.setEnabled(true);
		int index = SwingUtils.indexOf(this, panel);
		remove(index);
		// The first removal takes the panel, and the second removes the button that shifted into
		// its index.
		remove(index);
		revalidate();
		NotRule arule = (NotRule) getRule();
		arule.setRule(null);
	}
}
