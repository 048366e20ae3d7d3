/*
 * Editor panel that picks the driving licence class of a FuehrerscheinRule from a combo box. The
 * box lists every constant of the rule's enum. setRule selects the rule's class, and accept stores
 * the selected item back into the rule.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.verein.rules.FuehrerscheinRule;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.ui.Localize;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class FuehrerscheinRulePanel extends RulePanel
{
	private static final Log LOG = Log.getLogger(FuehrerscheinRulePanel.class);
	private JComboBox<FuehrerscheinRule.Fuehrerschein> fuehrerschein;

	public FuehrerscheinRulePanel()
	{
		setCurrentColumnCount(5);
		JLabel label = new JLabel(Localize.getString("fuehrerschein.text"));
		add(label);
		fuehrerschein = new JComboBox<FuehrerscheinRule.Fuehrerschein>();
		// The combo box is filled and the initial rule set inside a transaction on the default
		// entity manager. On PersistenceException the transaction is rolled back, and the combo
		// box is still filled and added with a new rule.
		try
		{
			EntityManager em = EntityManager.getDefaultEntityManager();
			em.startTransaction();
			// Items appear in the enum's declaration order.
			ValidationComponentCreator.fillComboBox(fuehrerschein, Arrays.asList(FuehrerscheinRule.Fuehrerschein.values()));
			add(fuehrerschein);

			setRule(new FuehrerscheinRule());
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			LOG.error("", ex);
			// A rule that is still null means the exception came before setRule, so the fill and
			// add are redone. If a rule is already set, only the transaction close failed.
			if (getRule() == null)
			{
				ValidationComponentCreator.fillComboBox(fuehrerschein, Arrays.asList(FuehrerscheinRule.Fuehrerschein.values()));
				add(fuehrerschein);
				setRule(new FuehrerscheinRule());
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				// A failed rollback is only logged, and the constructor still finishes.
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
		}
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		if (rule != null)
		{
			FuehrerscheinRule lrule = (FuehrerscheinRule) rule;
			// The selection is made by the rule's enum value.
			fuehrerschein.setSelectedItem(lrule.getFuehrerschein());
		}
	}

	@Override
	public void accept()
	{
		FuehrerscheinRule rule = (FuehrerscheinRule) getRule();
		rule.setFuehrerschein((FuehrerscheinRule.Fuehrerschein) fuehrerschein.getSelectedItem());
	}
}
