/*
 * Runs two course jobs and checks each result in the database or in the written output. The first
 * builds a course on LehrgangsConfigurationPage, adds an age rule through the rule panel's dialog,
 * saves it and reads back the stored AndRule. The second stores members of chosen ages, a course
 * and an exclude list directly, runs the proposal action, and checks the HTML that
 * UiFixture.written returns. The mitglied helper gives each member a birth date ten days past the
 * birthday for the requested age.
 */
package de.bramezo.verein.ui.lehrgang;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.press;
import static de.bramezo.verein.ui.UiFixture.whenShown;
import static de.bramezo.verein.ui.UiFixture.written;
import static de.bramezo.verein.ui.UiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.gui.ENumericField;
import de.bramezo.gui.ModifiableList;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.rules.AgeRule;
import de.bramezo.verein.rules.AndRule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.UiFixture;
import de.bramezo.verein.ui.rules.AndRulePanel;

/**
 * The course catalogue with a rule built from the rule panels, and the course proposals, in the
 * program started by UiFixture.
 */
public class LehrgangTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("lehrgang");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void courseWithAnAgeRuleIsStoredByTheConfigurationPage() throws Exception
	{
		LehrgangsConfigurationPage page = new LehrgangsConfigurationPage();
		EventQueue.invokeAndWait(() -> {
			page.activate();
			// ADD on the page's list creates a new course whose editor panel has the name as its
			// first text field.
			page.actionPerformed(new ActionEvent(find(page, ModifiableList.class), ActionEvent.ACTION_PERFORMED, "ADD"));
			findAll(find(page, LehrgangEditorPanel.class), VTextField.class).get(0).setText("Maschinist");
		});
		// the plus of the rule: the age rule chosen by its name
		whenShown(JDialog.class, d -> {
			// The rule is chosen by its localized display text, so this depends on the resource
			// string matching the combo box entry.
			find(d, JComboBox.class).setSelectedItem(Localize.getString("rulepanel.age.text"));
			press(d, "OK");
		});
		// Run in its own invokeAndWait after the handler is registered; the numeric field looked
		// up next belongs to the rule that this adds.
		EventQueue.invokeAndWait(() -> find(page, AndRulePanel.class).addNewRule());
		EventQueue.invokeAndWait(() -> {
			find(page, ENumericField.class).setText("18");
			page.save();
		});
		em.startTransaction();
		Lehrgang lg = em.getByCondition(Lehrgang.class, "name='Maschinist'", Integer.MAX_VALUE);
		em.closeTransaction();
		// The stored root rule is the AndRule and its first child is the age rule entered above.
		AgeRule rule = (AgeRule) ((AndRule) lg.getRule()).getRules().get(0);
		assertEquals(18, rule.getMinAge());
	}

	@Test(timeout = 60000)
	public void proposalListsTheMembersWhoseRuleHoldsLessTheExcludeList() throws Exception
	{
		// Ages 30, 10 and 30 against a minimum of 16: Anna qualifies, Bernd is too young, and
		// Clara qualifies but is on the exclude list, so only Anna should be proposed.
		Mitglied anna = mitglied("Anna", "Berg", 30);
		mitglied("Bernd", "Kurz", 10);
		Mitglied clara = mitglied("Clara", "Lang", 30);
		Lehrgang lg = new Lehrgang();
		lg.getName().setValue("Grundlehrgang");
		AndRule rule = new AndRule();
		rule.add(new AgeRule(16));
		lg.setRule(rule);
		ExcludeList exl = new ExcludeList();
		// The type "lehrgang" ties this exclude list to courses.
		exl.setType("lehrgang");
		exl.add(clara);
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(lg);
		ValidationUtilities.applyValidateableObjects(exl);
		em.store(lg, Integer.MAX_VALUE);
		em.store(exl, Integer.MAX_VALUE);
		em.closeTransaction();
		// Taken one second before now and passed to written together with the name "lehrgaenge".
		long start = System.currentTimeMillis() - 1000;

		// the reference date is today's, as preset
		whenShown(JDialog.class, d -> press(d, "OK"));
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.lehrgangsvorschlag").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));

		String html = written("lehrgaenge", start);
		// Anna's name must follow the course heading directly, with a <BR> after it.
		assertTrue(html, html.contains("<H2>Grundlehrgang</H2>" + anna.getName() + "<BR>"));
		assertFalse(html, html.contains("Kurz"));
		assertFalse(html, html.contains("Lang"));
	}

	/**
	 * Stores an active member of the age.
	 */
	public static Mitglied mitglied(String vorname, String nachname, int age) throws Exception
	{
		// The birth date is age years and 10 more days back, so the member has passed that
		// birthday and is exactly age; age 30 gives a member of 30.
		Mitglied m = UiFixture.mitglied(vorname, nachname);
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.YEAR, -age);
		cal.add(Calendar.DAY_OF_YEAR, -10);
		m.getGeburtsdatum().setValue(cal.getTime());
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(m);
		em.store(m, Integer.MAX_VALUE);
		em.closeTransaction();
		return m;
	}
}
