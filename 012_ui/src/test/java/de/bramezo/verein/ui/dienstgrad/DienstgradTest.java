/*
 * Tests the rank catalogue in two ways. The first test builds a rank's rule through the
 * configuration page: each addNewRule opens a modal chooser, which choose answers, so the answer
 * is registered before each call. The nesting gives an AndRule holding a NotRule that wraps a
 * DienstzeitRule. The second test stores members who joined at set times, a rank requiring ten
 * years and an exclude list, then runs the proposal action and reads the HTML it writes.
 */
package de.bramezo.verein.ui.dienstgrad;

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
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.exclude.ExcludeList;
import de.bramezo.verein.rules.AndRule;
import de.bramezo.verein.rules.DienstzeitRule;
import de.bramezo.verein.rules.NotRule;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.UiFixture;
import de.bramezo.verein.ui.rules.AndRulePanel;
import de.bramezo.verein.ui.rules.NotRulePanel;

/**
 * The rank catalogue with a rule built from the rule panels, and the rank proposals, in the
 * program started by UiFixture.
 */
public class DienstgradTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("dienstgrad");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void rankWithANegatedServiceTimeRuleIsStoredByTheConfigurationPage() throws Exception
	{
		DienstgradConfigurationPage page = new DienstgradConfigurationPage();
		EventQueue.invokeAndWait(() -> {
			page.activate();
			// ADD is sent as if from the page's ModifiableList, which creates a new rank; its
			// editor panel then gets the name.
			page.actionPerformed(new ActionEvent(find(page, ModifiableList.class), ActionEvent.ACTION_PERFORMED, "ADD"));
			findAll(find(page, DienstgradEditorPanel.class), VTextField.class).get(0).setText("Feuerwehrmann");
		});
		// Picks the Not panel for the dialog the following addNewRule opens on the AndRulePanel.
		choose("rulepanel.not.text");
		EventQueue.invokeAndWait(() -> find(page, AndRulePanel.class).addNewRule());
		// The Dienstzeit panel goes inside the NotRulePanel's rule.
		choose("rulepanel.dienstzeit.text");
		EventQueue.invokeAndWait(() -> find(page, NotRulePanel.class).addNewRule());
		EventQueue.invokeAndWait(() -> {
			// The first numeric field found takes 5, which is read back below as the years of
			// active service.
			find(page, ENumericField.class).setText("5");
			page.save();
		});
		em.startTransaction();
		Dienstgrad dg = em.getByCondition(Dienstgrad.class, "name='Feuerwehrmann'", Integer.MAX_VALUE);
		em.closeTransaction();
		// The first rule of the saved AndRule must be the NotRule, and the rule inside it the
		// DienstzeitRule.
		NotRule not = (NotRule) ((AndRule) dg.getRule()).getRules().get(0);
		assertEquals(5, ((DienstzeitRule) not.getRule()).getAktiveJahre());
	}

	@Test(timeout = 60000)
	public void proposalListsTheMembersWhoseRuleHoldsLessTheExcludeList() throws Exception
	{
		// Anna and Clara joined twelve years ago and Bernd three; with ten years required Bernd
		// fails the rule, and Clara is on the exclude list.
		Mitglied anna = eingetreten("Anna", "Berg", 12);
		eingetreten("Bernd", "Kurz", 3);
		Mitglied clara = eingetreten("Clara", "Lang", 12);
		Dienstgrad dg = new Dienstgrad();
		dg.getName().setValue("Oberfeuerwehrmann");
		AndRule rule = new AndRule();
		DienstzeitRule dienstzeit = new DienstzeitRule();
		dienstzeit.setAktiveJahre(10);
		rule.add(dienstzeit);
		dg.setRule(rule);
		ExcludeList exl = new ExcludeList();
		exl.setType("dienstgrad");
		// An exclude list of type dienstgrad removes Clara from the proposal even though she meets
		// the rule.
		exl.add(clara);
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(dg);
		ValidationUtilities.applyValidateableObjects(exl);
		em.store(dg, Integer.MAX_VALUE);
		em.store(exl, Integer.MAX_VALUE);
		em.closeTransaction();
		// Taken one second early and passed to written, so output from the action that follows is
		// not missed.
		long start = System.currentTimeMillis() - 1000;

		// The dialog the action opens is closed with OK.
		whenShown(JDialog.class, d -> press(d, "OK"));
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.dienstgradvorschlag").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));

		String html = written("diensgrade", start);
		// Anna's name directly follows the rank's heading in the HTML.
		assertTrue(html, html.contains("<H2>Oberfeuerwehrmann</H2>" + anna.getName() + "<BR>"));
		assertFalse(html, html.contains("Kurz"));
		assertFalse(html, html.contains("Lang"));
	}

	/**
	 * Answers the question for the next rule with the rule panel of the name key.
	 */
	private static void choose(String key)
	{
		whenShown(JDialog.class, d -> {
			// The option is picked by its localized label, so it matches whatever Localize returns
			// for key.
			find(d, JComboBox.class).setSelectedItem(Localize.getString(key));
			press(d, "OK");
		});
	}

	/**
	 * Stores an active member who joined the years ago.
	 */
	private static Mitglied eingetreten(String vorname, String nachname, int years) throws Exception
	{
		Mitglied m = UiFixture.mitglied(vorname, nachname);
		Calendar cal = new GregorianCalendar();
		// The joining date is today moved back by years.
		cal.add(Calendar.YEAR, -years);
		m.getEintrittsdatum().setValue(cal.getTime());
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(m);
		em.store(m, Integer.MAX_VALUE);
		em.closeTransaction();
		return m;
	}
}
