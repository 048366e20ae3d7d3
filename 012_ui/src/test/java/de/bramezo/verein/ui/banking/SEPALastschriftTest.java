/*
 * Runs the SEPA direct-debit action four times against one database "sepa", each time with a new
 * BankingFixture.User that fixes the file, the member to pick and the answer to the question about
 * collecting everything. Members are stored once, and the runs that must write nothing are checked
 * by counting PaymentHistoryValue rows. Because of that shared state, the order matters: the
 * refused and failing runs come before the one that writes. start also sets up the club through
 * BankingFixture.verein, which supplies the creditor data checked in the XML.
 */
package de.bramezo.verein.ui.banking;

import static de.bramezo.verein.ui.UiFixture.window;
import static de.bramezo.verein.ui.banking.BankingFixture.lastschrift;
import static de.bramezo.verein.ui.banking.BankingFixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.util.rcp.RCPUtilities;
import de.bramezo.verein.ui.UiFixture;

/**
 * "SEPA-Lastschrift erstellen" in the program started by UiFixture.
 */
public class SEPALastschriftTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("sepa");
		BankingFixture.verein();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void refusedWhileAChosenMemberNeedsAPrenotificationThenWrittenForTheMemberChosen() throws Exception
	{
		lastschrift("Erika", "Muster", "532013000", "37040044", "DE89370400440532013000", "COBADEFFXXX", false, false);
		// The true here is what leaves Max's debit note needing a prenotification, as the final
		// query confirms; that flag is what blocks the all-members run.
		lastschrift("Max", "Beispiel", "123456", "10000999", "DE21100009990000123456", "REGEDEBBXXX", true, false);
		File folder = new File("sepa-test").getAbsoluteFile();
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		File xml = new File(folder, "SEPA.XML");
		File csv = new File(folder, "SEPA.XML.csv");

		// closing the question collects nobody
		BankingFixture.User user = new BankingFixture.User(xml, null, JOptionPane.CLOSED_OPTION);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.sepaLastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		// No selection entry follows the question, so the run ends before any member list is
		// offered.
		assertEquals(Arrays.asList("file", "date", "Sollen alle Beiträge eingezogen werden?"), user.shown);

		// all members: Max still needs a prenotification, so nothing is written
		user = new BankingFixture.User(xml, null, JOptionPane.YES_OPTION);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.sepaLastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		// The selection entry names only Max, the member that blocks the run; no XML, no CSV and
		// no history row result from it.
		assertEquals(Arrays.asList("file", "date", "Sollen alle Beiträge eingezogen werden?", "selection [Max Beispiel]"), user.shown);
		assertFalse(xml.exists());
		assertFalse(csv.exists());
		assertEquals(Arrays.asList("0"), query("sepa", "SELECT COUNT(*) FROM PaymentHistoryValue"));

		// a file in a folder that does not exist: the run says that it failed and stores nothing
		user = new BankingFixture.User(new File(folder, "fehlt/SEPA.XML"), "Erika Muster", JOptionPane.NO_OPTION);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.sepaLastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		assertEquals(5, user.shown.size());
		// The fifth shown entry is the error report, which begins with the exception's class name.
		assertTrue(user.shown.get(4), user.shown.get(4).startsWith("java.lang.RuntimeException"));
		assertEquals(Arrays.asList("0"), query("sepa", "SELECT COUNT(*) FROM PaymentHistoryValue"));

		// only Erika, chosen by hand (the list comes in reverse name order)
		user = new BankingFixture.User(xml, "Erika Muster", JOptionPane.NO_OPTION);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.sepaLastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		// This time the list holds both members with Erika first, and only Erika is taken, so
		// NbOfTxs is 1 and Max's IBAN is absent.
		assertEquals(Arrays.asList("file", "date", "Sollen alle Beiträge eingezogen werden?", "selection [Erika Muster, Max Beispiel]"), user.shown);
		String pain = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
		assertTrue(pain, pain.contains("urn:iso:std:iso:20022:tech:xsd:pain.008.002.02"));
		assertTrue(pain, pain.contains("<NbOfTxs>1</NbOfTxs>"));
		assertTrue(pain, pain.contains("<InstdAmt Ccy=\"EUR\">12.5</InstdAmt>"));
		assertTrue(pain, pain.contains("<IBAN>DE89370400440532013000</IBAN>"));
		assertFalse(pain, pain.contains("DE21100009990000123456"));
		// the club gives no designated use (its default is empty): "Beitrag"
		assertTrue(pain, pain.contains("<Ustrd>Beitrag</Ustrd>"));
		// the creditor is the club
		assertTrue(pain, pain.contains("<IBAN>DE31300500001234567890</IBAN>"));
		assertTrue(pain, pain.contains("<Id>DE98ZZZ09999999999</Id>"));
		// The CSV is read in the platform charset, and its amount comes from the default currency
		// format, so the expected line is built with that same NumberFormat.
		assertEquals(Arrays.asList("Vorname;Nachname;IBAN;Betrag;", "Erika;Muster;DE89370400440532013000;" + NumberFormat.getCurrencyInstance().format(12.5) + ";"),
				Files.readAllLines(csv.toPath(), java.nio.charset.Charset.defaultCharset()));
		// the debit note was used, the payment is in the history
		assertEquals(Arrays.asList("FALSE;TRUE;Beitrag"), query("sepa", "SELECT firstUse, lastUsed IS NOT NULL, designatedUse FROM DebitNote WHERE accountOwner='Erika Muster' AND id IN (SELECT currentDebitNote_id FROM PaymentHistoryValue)"));
		// Exactly one history row holds the 12.5 collected from Erika; the failed run stored none.
		assertEquals(Arrays.asList("12.5"), query("sepa", "SELECT amount FROM PaymentHistoryValue"));
		// the history keeps the debit note as it was used
		assertEquals(Arrays.asList("FALSE;FALSE"), query("sepa", "SELECT firstUse, prenotificationNeeded FROM DebitNote WHERE id IN (SELECT debitNote_id FROM PaymentHistoryValue)"));
		// Max's debit note is untouched: it is still marked as first use and was never used.
		assertEquals(Arrays.asList("TRUE;null"), query("sepa", "SELECT firstUse, lastUsed FROM DebitNote WHERE accountOwner='Max Beispiel' AND prenotificationNeeded"));
	}
}
