/*
 * Runs four reports of the program that UiFixture starts: member statistics, duty statistics, the
 * birthday list and the course overview. Each test fires the report's action on the event thread
 * through run(), which first arranges for the next dialog to be answered with OK. The test then
 * reads the HTML file that the report wrote after run's start time and checks it for table cells
 * and member names. Two members made once in start() are the data for every test. The course test
 * also stores a passed course for one member before it runs its report.
 */
package de.bramezo.verein.ui.statistik;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static de.bramezo.verein.ui.UiFixture.window;
import static de.bramezo.verein.ui.UiFixture.written;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.ui.UiFixture;
import de.bramezo.verein.ui.lehrgang.LehrgangTest;

/**
 * The member and duty statistics, the birthday list and the course overview, each through its
 * action in the program started by UiFixture, with its dialog answered by OK.
 */
public class StatistikTest
{
	private static Mitglied anna;
	private static Mitglied bernd;

	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("statistik");
		// Made once for all tests of the class through LehrgangTest's helper; the tests below look
		// for their names in the reports.
		anna = LehrgangTest.mitglied("Anna", "Berg", 36);
		bernd = LehrgangTest.mitglied("Bernd", "Kurz", 18);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	/**
	 * Returns a time one second before the call; it is the lower bound handed to written() when
	 * the report's file is looked up.
	 */
	private static long run(String action) throws Exception
	{
		long start = System.currentTimeMillis() - 1000;
		// Must be registered before the action is fired, because the dialog appears while
		// actionPerformed runs inside invokeAndWait.
		whenShown(JDialog.class, d -> press(d, "OK"));
		// invokeAndWait runs the action on the event thread and blocks until actionPerformed has
		// returned.
		EventQueue.invokeAndWait(() -> window.getAction(action).actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		return start;
	}

	@Test(timeout = 60000)
	public void memberStatisticFillsTheTemplateAndDrawsTheCharts() throws Exception
	{
		String html = written("stat", run("de.bramezo.verein.ui.mitgliedStatistik"));
		// The active count of 2 matches the two members made in start().
		assertTrue(html, html.contains("<td>Aktiv</td><td>2</td>"));
		assertTrue(html, html.contains(anna.getName()));
		assertFalse(html, html.contains("##"));
		File alter = new File(System.getProperty("java.io.tmpdir"), "alter.jpg");
		// The age chart is written to the temp folder; a modification within the last minute shows
		// it was drawn during this run.
		assertTrue(alter.lastModified() > System.currentTimeMillis() - 60000);
	}

	@Test(timeout = 60000)
	public void dutyStatisticForAllTargetGroupsSaysSo() throws Exception
	{
		String html = written("stat", run("de.bramezo.verein.ui.dienstStatistik"));
		assertTrue(html, html.contains("Zielgruppe: alle Zielgruppen"));
		// No duties are created by this class, so the total row is expected to be 0.
		assertTrue(html, html.contains("<b>Gesamt</td><td><b>0</td>"));
	}

	@Test(timeout = 60000)
	public void closingThePeriodDialogMakesNoStatistic() throws Exception
	{
		for(String action : new String[] {"de.bramezo.verein.ui.dienstStatistik", "de.bramezo.verein.ui.mitgliedStatistik"})
		{
			long start = System.currentTimeMillis();
			// Closing the dialog instead of pressing OK must stop the action before it writes
			// anything.
			whenShown(JDialog.class, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
			EventQueue.invokeAndWait(() -> window.getAction(action).actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
			// Counts files in the temp folder that start with "stat" and were modified at or after
			// start; any such file fails the test.
			assertEquals(action, 0, new File(System.getProperty("java.io.tmpdir")).listFiles(f -> f.getName().startsWith("stat") && f.lastModified() >= start).length);
		}
	}

	@Test(timeout = 60000)
	public void birthdayListListsTheMembers() throws Exception
	{
		String html = written("geburtstagsliste", run("de.bramezo.verein.ui.geburtstagsListe"));
		assertTrue(html, html.contains(anna.getName()));
		assertTrue(html, html.contains(bernd.getName()));
	}

	@Test(timeout = 60000)
	public void courseOverviewListsThePassedCourses() throws Exception
	{
		// Builds a course passed by anna, linked both ways (participation to extension and course,
		// extension's list to participation); bernd gets no course.
		Lehrgang lg = new Lehrgang();
		lg.getName().setValue("Grundlehrgang");
		LehrgangsErweiterung erw = new LehrgangsErweiterung();
		erw.setMitglied(anna);
		LehrgangsTeilnahme lt = new LehrgangsTeilnahme();
		lt.setErweiterung(erw);
		lt.setLehrgang(lg);
		lt.getBestanden().setValue(true);
		erw.getLehrgangsteilnahmen().add(lt);
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(lg);
		ValidationUtilities.applyValidateableObjects(erw);
		ValidationUtilities.applyValidateableObjects(lt);
		em.store(lg, Integer.MAX_VALUE);
		em.store(erw, Integer.MAX_VALUE);
		em.closeTransaction();
		String html = written("stat", run("de.bramezo.verein.ui.lehrgangsUebersicht"));
		// The course heading must be followed directly by anna's name, since only she passed it.
		assertTrue(html, html.contains("<h2>Grundlehrgang</h2>" + anna.getName() + "<BR>"));
		assertTrue(html, html.contains("<h2>" + bernd.getName() + "</h2>"));
	}
}
