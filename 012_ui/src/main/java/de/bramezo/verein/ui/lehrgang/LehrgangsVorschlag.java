/*
 * Builds an HTML report of course suggestions for a reference date. The constructor asks the user
 * for the date and stores it in the application configuration. It then loads the active members
 * and the non-obsolete courses, tests every member against each course's rule, and opens the
 * written report with the desktop's default handler. Creating an instance is what runs the whole
 * report. findMitglieder and getLehrgaenge each open their own transaction on the default entity
 * manager, and writeExport reads the stichtag field, so that field must be set before writeExport
 * is called.
 */
package de.bramezo.verein.ui.lehrgang;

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
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.lehrgang.Lehrgang;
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

public class LehrgangsVorschlag {
	private static final Log LOG = Log.getLogger(LehrgangsVorschlag.class);
	/**
	 * Shared "application" configuration. The chosen date is read from and written back under the
	 * key STICHTAG, so the next run preselects the previous date.
	 */
	private Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");
	/**
	 * Reference date chosen in the dialog. It is passed to every rule as "refDate" and printed in
	 * the report header.
	 */
	private Date stichtag;
	
	public LehrgangsVorschlag() {
		// Falls back to today when no date has been stored yet.
		Date date = config.getDate("STICHTAG");
		if(date == null)
			date = new Date();
		DateSelector dateSelector = new DateSelector(date);
		try {
			// Any exception from here on is caught at the end of the constructor and only logged,
			// so no report is opened. This includes a missing icon resource and a failed query.
			Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
			date = dateSelector.showDialog(Workbench.getActiveWindow(), date, "Stichtag",
					"<html>Wählen Sie den Tag<BR>für den die Vorschläge<BR> erstellt werden soll.",
					image);
			// The dialog result becomes the reference date and is persisted before any data is
			// loaded.
			stichtag = date;
			config.set("STICHTAG", stichtag);
			List<Mitglied> mitg = findMitglieder();
			List<Lehrgang> lehrgaenge = getLehrgaenge();
			LOG.debug("Anzahl Mitglieder: " +mitg.size());
			Map<Lehrgang, List<Mitglied>> vorschlaege = new HashMap<Lehrgang, List<Mitglied>>();
			// One parameter map is shared by every rule evaluation of this run.
			Map<String, Object> ruleParams = new HashMap<String, Object>();
			ruleParams.put("refDate", stichtag);
			for(int i=0; i<lehrgaenge.size(); i++) {
				Lehrgang lg = lehrgaenge.get(i);
				Rule rule = lg.getRule();
				// A course without a rule gets no map entry and therefore no section in the
				// report. A course with a rule but no matching member still gets a heading with
				// nothing under it.
				if(rule == null)
					continue;
				List<Mitglied> mitglieder = new ArrayList<Mitglied>();
				vorschlaege.put(lg, mitglieder);
				for(int m=0; m<mitg.size(); m++) {
					// Extensions are loaded inside the course loop, once per member per course.
					// With 3 rule-bearing courses and 100 members this runs 300 times.
					MitgliedDAO.getInstance().loadErweiterungen(mitg.get(m));
					boolean b = rule.evaluate(mitg.get(m), ruleParams);
					if(b)
						mitglieder.add(mitg.get(m));
				}
			}
			// The temporary file is marked for deletion when the JVM exits, not when the viewer
			// closes it.
			File file = File.createTempFile("lehrgaenge", ".html");
			file.deleteOnExit();
			writeExport(file, vorschlaege);
			Desktop.getDesktop().open(file);
		} catch (Exception ex) {
			// Logged at level 2 on the root logger; nothing is shown to the user here.
			Log.getRootLogger().log(2L, ex);
		}
	}

	/**
	 * Returns members whose leaving date and death date are empty and who are not flagged deleted,
	 * minus those on the exclude list of type 'lehrgang'.
	 */
	private List<Mitglied> findMitglieder() throws PersistenceException {
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		try {
		ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
		ConditionGroup cgroup = new ConditionGroup();
		Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "deleted", Operator.NOT_EQUAL, Boolean.valueOf(true));
		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		List<Mitglied> mitglieder = (List<Mitglied>) em.getByComplexCondition(complexQuery);
		// Only one exclude list is fetched. If none exists, all matching members are kept.
		// removeAll relies on Mitglied equality to find the excluded members.
		ExcludeList exl = (ExcludeList) em.getByCondition(ExcludeList.class, "type='lehrgang'", Integer.MAX_VALUE);
		if(exl != null)
			mitglieder.removeAll(exl.getMitglieder().getValue());
		return mitglieder;
		} finally {
			// Closing in finally ends the transaction even when a query throws.
			em.closeTransaction();
		}
	}
	
	/**
	 * Loads all courses, then drops those removed by Utilities.filterDeleted and those marked
	 * obsolete.
	 */
	private List<Lehrgang> getLehrgaenge() throws PersistenceException {
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		List<Lehrgang> lehrgaenge = (List<Lehrgang>) em.getByConditionAsList(Lehrgang.class, "", Integer.MAX_VALUE);
		em.closeTransaction();
        Utilities.filterDeleted(lehrgaenge);
		// Iterates backwards so that removing index i does not shift the indexes still to be
		// visited. With 3 courses, removing index 2 and then index 1 leaves index 0 in place.
		for(int i=lehrgaenge.size(); --i>=0;) {
            if(lehrgaenge.get(i).getObsolete().isTrue()) {
                lehrgaenge.remove(i);
            }
		}
			
		return lehrgaenge;
	}

	/**
	 * Writes the report as UTF-8, matching the charset declared in the meta tag. Courses are
	 * sorted by their natural order, which requires Lehrgang to be Comparable. Each course gets an
	 * H2 with its escaped name, followed by one escaped member name per line.
	 */
	protected void writeExport(File file, Map<Lehrgang, List<Mitglied>> vorschlaege) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
		writer.write("<!DOCTYPE html>");
		writer.write("<html>");
		writer.write("<head>");
		writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">");
		writer.write("</head>");
		writer.write("<body>");

		writer.write("<h1>");
		writer.write("Lehrgangsvorschläge");
		writer.write("</h1>");
		writer.write("<p>");
		// Medium date style in the default locale.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		writer.write("Stichtag: "+df.format(stichtag));
		writer.write("</p>");
		writer.write("Dieses Dokument gibt die Mitglieder an,\u202d \u202cderen aktuelle\u202d \u202cQualifikation den Richtlinien für die Teilnahme an den genannten Lehrgängen entspricht.\u202d \u202cDarüber hinaus sollte bei der Vergabe der Lehrgänge der Bedarf sowie die persönliche Eignung der Mitglieder berücksichtigt werden.");
		writer.write("<BR>Die Regeln die zu diesen Vorschlägen führen können in den Einstellungen eingesehen und geändert werden.");
		writer.write("<p>");
		List<Lehrgang> lehrgaenge = new ArrayList<Lehrgang>(vorschlaege.keySet());
		Collections.sort(lehrgaenge);
		for(Lehrgang lg : lehrgaenge) {
			writer.write("<H2>");
			writer.write(Utilities.escapeHtml(lg.getName().getValue()));
			writer.write("</H2>");
			List<Mitglied> mitglieder = vorschlaege.get(lg);
			for(Mitglied m : mitglieder) {
				writer.write(Utilities.escapeHtml(m.getName()));
				writer.write("<BR>");
			}
		}
		writer.write("</body>");
		writer.write("</html>");
		} finally {
			// Closing in finally flushes the buffer and releases the file even if a write fails.
			writer.close();
		}
	}
}
