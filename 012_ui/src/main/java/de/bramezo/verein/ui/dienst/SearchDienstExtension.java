/*
 * Supplies the Dienst search panel with three optional filters (a day, a target group and a type)
 * and turns them into a database query. addSearchUI must run before search, since it creates the
 * fields search reads and fills the combo boxes from the database. search either loads Dienste
 * regardless of the filters when forced, or queries with one condition per filled filter ordered
 * by datum, or, with no filter set, hands back the incoming list unchanged.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.application.Application;
import de.bramezo.gui.DateField;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.search.SearchExtension;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.WorkbenchEditor;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.VNamedObjectRenderer;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.Localize;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class SearchDienstExtension
	implements SearchExtension<Dienst>
{
	private static final Log LOG = Log.getLogger(SearchDienstExtension.class);
	private DateField datum;
	private JComboBox zielgruppe;
	private JComboBox dienstart;
	public SearchDienstExtension()
	{
	}
	@Override
	public void addSearchUI(PartitionedPanel content)
	{
		new ValidationComponentCreator((WorkbenchEditor) null);
		JLabel label = new JLabel(Localize.getString("datum.text"));
		content.add(label, 0,2,1);
		datum = new DateField();
		content.add(datum, 2, 2, 1);
		
		label = new JLabel(Localize.getString("zielgruppe.text"));
		content.add(label, 0,2,1);
		zielgruppe = new JComboBox<>();
		zielgruppe.setRenderer(new VNamedObjectRenderer());
		content.add(zielgruppe, 2, 2, 1);
		
		label = new JLabel(Localize.getString("dienstart.text"));
		content.add(label, 0,2,1);
		dienstart = new JComboBox<>();
		dienstart.setRenderer(new VNamedObjectRenderer());
		content.add(dienstart, 2, 2, 1);
		
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// The null entry inserted before filling is the no-filter choice: search adds a
			// condition only for a non-null selection.
			zielgruppe.insertItemAt(null, 0);
			ValidationComponentCreator.fillComboBox(zielgruppe, Zielgruppe.class);
			dienstart.insertItemAt(null, 0);
			ValidationComponentCreator.fillComboBox(dienstart, Dienstart.class);
			em.closeTransaction();
		}
		catch(PersistenceException e)
		{
			// A load failure is logged and rolled back; the combo boxes keep whatever entries they
			// received before it.
			LOG.error("", e);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e1)
			{
				LOG.error("", e1);
			}
		}
	}
	@Override
	public List<Dienst> search(List<Dienst> results, boolean forceResults)
	{
		EntityManager em = Application.getEntityManager(); 
		try
		{
			em.startTransaction();
			if(forceResults)
			{
				// Forced searches ignore every filter field.
				results = em.getByConditionAsList(Dienst.class, "", 1);
			}
			else
			{
				ConditionGroup cgroup = new ConditionGroup();
				boolean search = false;
				if(datum.getDate() != null)
				{
					Date date = datum.getDate();
					// Truncating to midnight in the default time zone compares on the day's start:
					// a field holding 15:42 becomes 00:00:00.000 of that same day.
					Calendar cal = new GregorianCalendar();
					cal.setTime(date);
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					date = cal.getTime();
					Condition con = new Condition(null, "datum", Operator.EQUALS, date);
					cgroup.addCondition(con);
					search = true;
				}
				if(zielgruppe.getSelectedItem() != null)
				{
					Condition con = new Condition(null, "zielgruppe", Operator.EQUALS, zielgruppe.getSelectedItem());
					cgroup.addCondition(con);
					search = true;
				}
				if(dienstart.getSelectedItem() != null)
				{
					Condition con = new Condition(null, "dienstart", Operator.EQUALS, dienstart.getSelectedItem());
					cgroup.addCondition(con);
					search = true;
				}
				// Without any filled field no query runs, and results is returned as it was passed
				// in.
				if(search)
				{
					ComplexCondition cond = new ComplexCondition(em, Dienst.class);
					cond.setOrderBy(em.getObjectMapper(Dienst.class).getAttribute("datum"));
					cond.setConditions(cgroup);
					results = em.getByComplexCondition(cond);
				}
			}
			em.closeTransaction();
		}
		catch(PersistenceException ex)
		{
			// The transaction is rolled back and the last value assigned to results is returned,
			// which is the incoming list if the query itself failed.
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e1)
			{
				LOG.error("", e1);
			}
		}
		return results;
	}
}
