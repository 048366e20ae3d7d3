package de.bramezo.verein.ui.banking;

import static de.bramezo.verein.ui.UiFixture.window;
import static de.bramezo.verein.ui.banking.BankingFixture.lastschrift;
import static de.bramezo.verein.ui.banking.BankingFixture.query;
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.UiFixture;

/**
 * "IBAN berechnen" in the program started by UiFixture, with the bank table the runtime update
 * fills from sql/banken.sql.
 */
public class IBANUmrechnungTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("iban");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void membersWithoutIbanGetOneFromTheBankTableAndTheProtocolListsOkAndFailed() throws Exception
	{
		lastschrift("Erika", "Muster", "532013000", "37040044", null, null, false, false);
		// the bank's IBAN rule is one the program does not know
		lastschrift("Max", "Beispiel", "123456", "10000999", null, null, false, false);
		// an IBAN already given stays as it is
		lastschrift("Anna", "Schon", "999", "37040044", "DE21100009990000123456", "REGEDEBBXXX", false, false);
		File protocol = new File("iban_bic.protokoll.txt");
		protocol.delete();
		BankingFixture.User user = new BankingFixture.User(null, null);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.ibanUmrechnung").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		assertEquals(Arrays.asList(Localize.getString("IBANUmrechnung.message.text")), user.shown);
		// one line per member, in the order the query gave them
		assertEquals(new TreeSet<String>(Arrays.asList("OK: Erika Muster IBAN: DE89370400440532013000 BIC: COBADEFFXXX", "FAILED: Max Beispiel")),
				new TreeSet<String>(Files.readAllLines(protocol.toPath())));
		assertEquals(2, Files.readAllLines(protocol.toPath()).size());
		// the new IBAN counts as a new mandate: a prenotification is needed
		assertEquals(Arrays.asList("999;DE21100009990000123456;REGEDEBBXXX;Beispielbank;FALSE", "532013000;DE89370400440532013000;COBADEFFXXX;Beispielbank Koeln;TRUE", "123456;null;null;null;FALSE"),
				query("iban", "SELECT number, iban, bic, bankName, prenotificationNeeded FROM DebitNote WHERE number IS NOT NULL ORDER BY accountOwner"));
	}
}
