/*
 * Edits a StatusRule through a labelled combo box filled with the Status values; setRule shows the
 * rule's status and accept writes the selection back.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.rules.Rule;
import de.bramezo.verein.rules.StatusRule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.StatusRenderer;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * RulePanel to select Status.
 */
public class StatusRulePanel extends RulePanel
{
	private static final Log LOG = Log.getLogger(StatusRulePanel.class);

	private JComboBox<Status> status;

	public StatusRulePanel()
	{
		setCurrentColumnCount(5);
		JLabel label = new JLabel(Localize.getString("status.text"));
		add(label);
		status = new JComboBox<Status>();
		status.setRenderer(new StatusRenderer());
		try
		{
			EntityManager em = EntityManager.getDefaultEntityManager();
			// The combo box is filled inside one transaction. On failure the transaction is rolled
			// back and the combo box is still added with a new rule.
			em.startTransaction();
			ValidationComponentCreator.fillComboBox(status, Status.class);
			add(status);
			setRule(new StatusRule());
			em.closeTransaction();
		}
		catch(PersistenceException ex)
		{
			LOG.error("", ex);
			// Null only if the failure came before setRule, so a failure in closeTransaction does
			// not add the combo box a second time.
			if(getRule() == null)
			{
				add(status);
				setRule(new StatusRule());
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			// The rollback runs for either point of failure, and its own failure is only logged.
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
		}
	}

	@Override
	public void setRule(Rule rule)
	{
		super.setRule(rule);
		// A null rule is stored but leaves the combo box selection unchanged.
		if(rule != null)
		{
			StatusRule lrule = (StatusRule) rule;
			status.setSelectedItem(lrule.getStatus());
		}
	}
	
	@Override
	public void accept()
	{
		StatusRule rule = (StatusRule) getRule();
		rule.setStatus((Status) status.getSelectedItem());
	}
}
