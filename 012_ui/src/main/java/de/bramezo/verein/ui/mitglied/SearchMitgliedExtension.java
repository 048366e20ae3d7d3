/*
 * Adds member search fields to a search panel and turns what the user entered into a query on
 * Mitglied. addSearchUI must run first, because it creates the text fields, the status combo box
 * and the two check boxes that search later reads. It also fills the combo box from all Status
 * rows in its own transaction. search either loads all members when forceResults is set, or builds
 * a ConditionGroup from the filled-in fields and runs it as a ComplexCondition. Both methods log
 * persistence failures and roll back rather than throwing.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.application.Application;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.search.SearchExtension;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SearchMitgliedExtension implements SearchExtension<Mitglied>
{
	private static final Log LOG = Log.getLogger(SearchMitgliedExtension.class);

	private JTextField vorname;
	private JTextField nachname;
	private JTextField mitgliedsnummer;
	private JComboBox status;
	private JCheckBox ausgetreten;
	private JCheckBox verstorben;

	@Override
	public void addSearchUI(PartitionedPanel content)
	{
		JLabel label = new JLabel(Localize.getString("vorname.text"));
		content.add(label, 0, 2, 1);
		vorname = new JTextField(15);
		content.add(vorname, 2, 2, 1);

		label = new JLabel(Localize.getString("nachname.text"));
		content.add(label, 0, 2, 1);
		nachname = new JTextField(15);
		content.add(nachname, 2, 2, 1);

		label = new JLabel(Localize.getString("mitgliedsnummer.text"));
		content.add(label, 0, 2, 1);
		mitgliedsnummer = new JTextField(15);
		content.add(mitgliedsnummer, 2, 2, 1);

		label = new JLabel(Localize.getString("status.text"));
		content.add(label, 0, 2, 1);
		status = new JComboBox();
		status.setRenderer(new StatusRenderer());
		// The status list comes from the default entity manager. If loading fails, the error is
		// logged, the transaction is rolled back, and the combo box is still added to the panel,
		// possibly empty.
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			List<Status> stati = em.getByConditionAsList(Status.class, null);
			ValidationComponentCreator.fillComboBox(status, stati);
			// A null entry is put first and selected, so the default choice means no status
			// filter; search skips the status condition whenever the selection is null.
			status.insertItemAt(null, 0);
			status.setSelectedIndex(0);
			em.closeTransaction();
		}
		catch(Exception ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
		}
		content.add(status, 2, 2, 1);

		label = new JLabel(Localize.getString("ausgetreten.text"));
		content.add(label, 0, 2, 1);
		ausgetreten = new JCheckBox();
		content.add(ausgetreten, 2, 2, 1);

		label = new JLabel(Localize.getString("verstorben.text"));
		content.add(label, 0, 2, 1);
		verstorben = new JCheckBox();
		content.add(verstorben, 2, 2, 1);

	}

	@Override
	public List<Mitglied> search(List<Mitglied> results, boolean forceResults)
	{
		// On a PersistenceException the rollback runs and the method returns whatever results held
		// when the exception hit, which is the caller's list if no query finished.
		EntityManager em = Application.getEntityManager();
		try
		{
			em.startTransaction();
			if(forceResults)
			{
				// The forced path ignores every field, including the deleted filter further down.
				results = em.getByConditionAsList(Mitglied.class, "", 0);
			}
			else
			{
				ConditionGroup cgroup = new ConditionGroup();
				// A text field counts as filled only if something is left after trimming, but the
				// untrimmed text is what gets matched. For example, "Sch" in nachname yields a
				// case-insensitive begins-with condition on nachname.
				if(vorname.getText().trim().length() > 0)
				{
					Condition con = new Condition(null, "vorname", Operator.BEGINS_WITH, vorname.getText());
					con.setIgnoreCase(true);
					cgroup.addCondition(con);
				}
				if(nachname.getText().trim().length() > 0)
				{
					Condition con = new Condition(null, "nachname", Operator.BEGINS_WITH, nachname.getText());
					con.setIgnoreCase(true);
					cgroup.addCondition(con);
				}
				if(mitgliedsnummer.getText().trim().length() > 0)
				{
					Condition con = new Condition(null, "mitgliedsnummer", Operator.EQUALS, mitgliedsnummer.getText());

					con.setIgnoreCase(true);
					cgroup.addCondition(con);
				}
				if(status.getSelectedItem() != null)
				{
					Condition con = new Condition(null, "status", Operator.EQUALS, status.getSelectedItem());
					cgroup.addCondition(con);
				}
				/* 
				 If both verstorben and ausgetreten are selected we want to select the ones which died
				 or the ones which left, so both go into an OR group. Otherwise each one is
				 added directly as its own condition.
				 */
				ConditionGroup nmgroup = new ConditionGroup(ConditionGroup.Operator.OR);
				// Example: with only verstorben checked, verstorbenAm gets NOT_NULL and
				// austrittsdatum gets IS_NULL; with neither checked, both dates get IS_NULL. With
				// both checked no IS_NULL condition is added at all. The OR group is attached to
				// cgroup before its two conditions are filled in.
				if(verstorben.isSelected() && ausgetreten.isSelected())
				{
					cgroup.addGroup(nmgroup);
					Condition con = new Condition(null, "verstorbenAm", Operator.NOT_NULL, "");
					nmgroup.addCondition(con);
					con = new Condition(null, "austrittsdatum", Operator.NOT_NULL, "");
					nmgroup.addCondition(con);
				}
				else
				{
					if(verstorben.isSelected())
					{
						Condition con = new Condition(null, "verstorbenAm", Operator.NOT_NULL, "");
						cgroup.addCondition(con);
					}
					else
					{
						Condition con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
						cgroup.addCondition(con);
					}
					if(ausgetreten.isSelected())
					{
						Condition con = new Condition(null, "austrittsdatum", Operator.NOT_NULL, "");
						cgroup.addCondition(con);
					}
					else
					{
						Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
						cgroup.addCondition(con);
					}
				}
				/*
				 * We dont want any deleted Mitglieder.
				 */
				Condition con = new Condition(null, "deleted", Operator.NOT_EQUAL, true);
				cgroup.addCondition(con);
				
				// The assembled group is wrapped in a ComplexCondition bound to this entity
				// manager and Mitglied, and its result replaces the incoming list.
				ComplexCondition cond = new ComplexCondition(em, Mitglied.class);
				cond.setConditions(cgroup);
				results = em.getByComplexCondition(cond);
			}
			em.closeTransaction();
		}
		catch(PersistenceException ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
		}
		return results;
	}

}
