/*
 * Drives the contribution types settings page and a member's contribution page in the program
 * UiFixture starts in ui-test/beitragsart. Actions of the type list are fired directly as
 * ActionEvents on the event thread. The modal JOptionPane each action opens is filled in by a
 * whenAsked thread registered just before the action. Results are checked in the database through
 * the entity manager, or in the member's model while it is still unsaved.
 */
package de.bramezo.verein.ui.banking;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.findAll;
import static de.bramezo.verein.ui.UiFixture.whenAsked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.UiFixture;

/**
 * The contribution types page and the member's contribution page in the program started by
 * UiFixture.
 */
public class BeitragsArtTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("beitragsart");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void addedAndChangedTypesAreStoredAndItsPayersNeedAPrenotification() throws Exception
	{
		Mitglied m = BankingFixture.lastschrift("Anna", "Berg", "0532013000", "37040044", "DE89370400440532013000", "COBADEFFXXX", false, false);
		BeitragsArtConfigurationPage page = new BeitragsArtConfigurationPage();
		// A one-slot holder carries the list found on the event thread out of the lambda.
		VModifiableList<?>[] list = new VModifiableList<?>[1];
		EventQueue.invokeAndWait(() -> {
			page.activate();
			list[0] = find(page, VModifiableList.class);
		});
		// Registered before ADD is fired, because ADD shows a JOptionPane holding a
		// BeitragsArtPanel modally on the event thread. The answer names the new type and formats
		// 36.5 in the default locale, so the field parses back the number the assertion expects.
		whenAsked(BeitragsArtPanel.class, pane -> {
			find((BeitragsArtPanel) pane.getMessage(), VTextField.class).setText("Vollbeitrag");
			find((BeitragsArtPanel) pane.getMessage(), VDoubleField.class).setText(java.text.NumberFormat.getInstance().format(36.5));
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeAndWait(() -> list[0].actionPerformed(new ActionEvent(list[0], ActionEvent.ACTION_PERFORMED, "ADD")));
		// "Beitragsfrei" costs 5 from now on
		whenAsked(BeitragsArtPanel.class, pane -> {
			find((BeitragsArtPanel) pane.getMessage(), VDoubleField.class).setText("5");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		EventQueue.invokeAndWait(() -> {
			// The test relies on index 0 being Beitragsfrei, because the assertions below expect
			// that type to cost 5.
			findAll(list[0], javax.swing.JList.class).get(0).setSelectedIndex(0);
			list[0].actionPerformed(new ActionEvent(list[0], ActionEvent.ACTION_PERFORMED, "EDIT"));
			// Saving after the edit has to flag the payers of the changed type. Anna pays
			// Beitragsfrei by direct debit with the prenotification flag off, and the last
			// assertion expects that flag to be on.
			page.save();
		});
		em.startTransaction();
		assertEquals(36.5, em.getByCondition(BeitragsArt.class, "beitragsart='Vollbeitrag'", 0).getBetrag().getValue(), 0.001);
		assertEquals(5, em.getByCondition(BeitragsArt.class, "beitragsart='Beitragsfrei'", 0).getBetrag().getValue(), 0.001);
		BeitragsErweiterung berw = em.getByCondition(BeitragsErweiterung.class, "mitglied_id='" + m.getId() + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		assertTrue(berw.getLastschrift().getPrenotificationNeeded().getValue());
	}

	@Test(timeout = 60000)
	public void contributionPageShowsTheMembersTypeAndAccount() throws Exception
	{
		// Here the prenotification flag starts out true, and no type is changed.
		Mitglied m = BankingFixture.lastschrift("Bernd", "Kurz", "0532013000", "37040044", "DE89370400440532013000", "COBADEFFXXX", true, false);
		em.startTransaction();
		// Loads the member's extensions so the page has a contribution extension and a debit note
		// to show.
		MitgliedDAO.getInstance().loadErweiterungen(m);
		em.closeTransaction();
		EventQueue.invokeAndWait(() -> {
			BeitragsPage page = new BeitragsPage();
			page.setData(m);
			assertEquals("Beitragsfrei", ((BeitragsArt) find(page, VComboBox.class).getSelectedItem()).getBeitragsart().getValue());
			VTextField iban = findAll(page, VTextField.class).get(0);
			assertEquals("DE89370400440532013000", iban.getText());
			// A lower-case IBAN is written into the member's debit note at once, upper-cased. The
			// stored value keeps the old IBAN because nothing has been saved.
			iban.setText("de02300500000000000000");
			assertEquals("DE02300500000000000000", m.getErweiterung(BeitragsErweiterung.class).getLastschrift().getIBAN().getValue());
			assertFalse(m.getErweiterung(BeitragsErweiterung.class).getLastschrift().getIBAN().getStoredValue().startsWith("DE02"));
		});
	}
}
