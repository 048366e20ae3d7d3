/*
 * Builds rank proposals for club members as an HTML page. The constructor does all the work. It
 * asks for a reference date, preselected from the stored STICHTAG setting or today, and saves the
 * choice back. It then loads active, non-excluded members and all non-deleted ranks, and evaluates
 * each rank's rule for every member with the date passed as refDate. The matches go through
 * writeExport into a temporary file, which is opened with the desktop's default handler, so
 * creating an instance is enough to run everything.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.DateSelector;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.util.Utilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.rules.Rule;

import java.awt.Desktop;
import java.awt.Image;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class DienstgradVorschlag
{
	private final static Log LOG = Log.getLogger(DienstgradVorschlag.class);
	private Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");
	/**
	 * Set from the dialog's result before anything is loaded; writeExport prints it and the error
	 * handler checks it for null.
	 */
	private Date stichtag;
	
	public DienstgradVorschlag()
	{
		super();
		Date date = config.getDate("STICHTAG");
		if(date == null)
		{
			date = new Date();
		}
		DateSelector dateSelector = new DateSelector(date);
		boolean written = false;
		try
		{
			Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
			date = dateSelector.showDialog(Workbench.getActiveWindow(), date, "Stichtag",
					"<html>W\u00e4hlen Sie den Tag<BR>f\u00fcr den die Vorschl\u00e4ge<BR> erstellt werden soll.", image);
			stichtag = date;
			// Stored before the evaluation, so the next run preselects this date even if later
			// steps fail.
			config.set("STICHTAG", stichtag);
			List<Mitglied> mitg = findMitglieder();
			List<Dienstgrad> dienstgrade = getDienstgrade();
			LOG.debug("Anzahl Mitglieder: " + mitg.size());
			Map<Dienstgrad, List<Mitglied>> vorschlaege = new HashMap<>();
			Map<String, Object> ruleParams = new HashMap<>();
			ruleParams.put("refDate", stichtag);
			for(int i = 0; i < dienstgrade.size(); i++)
			{
				Dienstgrad dg = dienstgrade.get(i);
				Rule rule = dg.getRule();
				// Ranks without a rule get no map entry and so no heading on the page; a rank with
				// a rule but no matching member still gets a heading, followed by no names.
				if(rule != null)
				{
					List<Mitglied> mitglieder = new ArrayList<>();
					vorschlaege.put(dg, mitglieder);
					for(int m = 0; m < mitg.size(); m++)
					{
						// Extensions are loaded before every evaluation, once per rank and member
						// pair: 3 ranks with rules and 100 members give 300 calls.
						MitgliedDAO.getInstance().loadErweiterungen(mitg.get(m));
						boolean b = rule.evaluate(mitg.get(m), ruleParams);
						if(b)
						{
							mitglieder.add(mitg.get(m));
						}
					}
				}
			}
			File file = File.createTempFile("diensgrade", ".html");
			// The page is deleted when the JVM exits, so it exists only as long as the application
			// runs.
			file.deleteOnExit();
			writeExport(file, vorschlaege);
			written = true;
			Desktop.getDesktop().open(file);
		}
		catch(Exception ex)
		{
			// Any failure is logged. A failure before the page is written is also reported to the
			// user, but not a cancelled dialog (no date) nor a failed opener.
			Log.getRootLogger().log(2L, ex);
			if(stichtag != null && !written)
			{
				JOptionPane.showMessageDialog(null, "Die Vorschl\u00e4ge konnten nicht erstellt werden.\n" + ex.getMessage(),
						"Stichtag", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Loads members that meet three conditions in one group (no exit date, no death date, not
	 * deleted), then removes the members on the exclusion list of type 'dienstgrad'; removeAll
	 * matches them by equals. The transaction is closed in finally, also when a query throws.
	 */
	private List<Mitglied> findMitglieder() throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		try
		{
		ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
		ConditionGroup cgroup = new ConditionGroup();
		Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "deleted", Operator.NOT_EQUAL, true);
		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		List<Mitglied> mitglieder = em.getByComplexCondition(complexQuery);
		ExcludeList exl = (ExcludeList) em.getByCondition(ExcludeList.class, "type='dienstgrad'", Integer.MAX_VALUE);
		if(exl != null)
		{
			mitglieder.removeAll(exl.getMitglieder().getValue());
		}
		return mitglieder;
		}
		finally
		{
			em.closeTransaction();
		}
	}

	/**
	 * Loads every rank with an empty condition and a limit of Integer.MAX_VALUE, then drops
	 * deleted ones through Utilities.filterDeleted after the transaction is closed.
	 */
	private List<Dienstgrad> getDienstgrade() throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		List<Dienstgrad> lehrgaenge = em.getByConditionAsList(Dienstgrad.class, "", Integer.MAX_VALUE);
		em.closeTransaction();
		Utilities.filterDeleted(lehrgaenge);
		return lehrgaenge;
	}
	protected void writeExport(File file, Map<Dienstgrad, List<Mitglied>> vorschlaege) throws IOException
	{
		// Encoded as UTF-8 to match the charset declared in the meta tag below.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try
		{
		writer.write("<!DOCTYPE html>");
		writer.write("<html>");
		writer.write("<head>");
		writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">");
		writer.write("</head>");
		writer.write("<body>");
		writer.write("<h1>");
		writer.write("Dienstgrad- und Ehrungsvorschläge");
		writer.write("</h1>");
		writer.write("<p>");
		// Medium date style in the default locale.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		writer.write("Stichtag: " + df.format(stichtag));
		writer.write("</p>");
		writer.write("Die Vorschläge für die Verleihung von Dienstgraden erfolgen gemäß den hinterlegten Vorschriften (siehe Einstellungen). Es findet keine Prüfung hinsichtlich der maximal erlaubten \u202dMitglieder für einen Dienstgrad statt.");
		writer.write("<p>Anmerkung:\u202d \u202cDie Vorschläge erfolgen aufgrund der minimalen Voraussetzungen und erfordern keineswegs zwangsläufig eine Beförderung zum genannten Dienstgrad.\u202d \u202cBei der Vergabe der Dienstgrade sollte auch das persönliche Engagement des Mitgliedes berücksichtigt werden.");
		List<Dienstgrad> dienstgrade = new ArrayList<>(vorschlaege.keySet());
		// Sorted by the ranks' natural ordering because HashMap keys come in no fixed order;
		// members stay in the order the query returned them.
		Collections.sort(dienstgrade);
		for(Dienstgrad dg: dienstgrade)
		{
			writer.write("<H2>");
			// Escaped so that characters such as < or & in names do not break the markup.
			writer.write(Utilities.escapeHtml(dg.getName().getValue()));
			writer.write("</H2>");
			List<Mitglied> mitglieder = vorschlaege.get(dg);
			for(Mitglied m: mitglieder)
			{
				writer.write(Utilities.escapeHtml(m.getName()));
				writer.write("<BR>");
			}
		}
		
		writer.write("</body>");
		writer.write("</html>");
		}
		finally
		{
			// Closing in finally releases the file handle even when a write fails.
			writer.close();
		}
	}

}
