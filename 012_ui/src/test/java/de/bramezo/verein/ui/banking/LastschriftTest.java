/*
 * Drives the DTAUS direct-debit action twice against the running program: first with the file
 * choice cancelled, then with a target file, whose length and content are then checked.
 * BankingFixture.lastschrift stores each member's debit data, and each BankingFixture.User answers
 * the dialogs of one run and records them in its shown list. The three receiver keys are set on
 * the configuration "application" before the action runs, because the file's first record is
 * expected to hold them.
 */
package de.bramezo.verein.ui.banking;

import static de.bramezo.verein.ui.UiFixture.window;
import static de.bramezo.verein.ui.banking.BankingFixture.lastschrift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.rcp.RCPUtilities;
import de.bramezo.verein.ui.UiFixture;

/**
 * "DTAUS-Lastschrift erstellen" in the program started by UiFixture, the receiver read from the
 * configuration "application".
 */
public class LastschriftTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		UiFixture.start("dtaus");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		UiFixture.stop();
	}

	@Test(timeout = 60000)
	public void writesTheDtausFileForAllMembersPayingByDirectDebitToTheReceiverConfigured() throws Exception
	{
		// The receiver is set before any run; the bank code and the upper-cased name are what the
		// check on the start of the file looks for.
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");
		config.setString("EMPFAENGER_KONTO", "1234567890");
		config.setString("EMPFAENGER_NAME", "Musterverein");
		config.setString("EMPFAENGER_BLZ", "30050000");
		lastschrift("Erika", "Muster", "532013000", "37040044", "DE89370400440532013000", "COBADEFFXXX", false, false);
		lastschrift("Max", "Beispiel", "123456", "10000999", null, null, false, false);
		File folder = new File("dtaus-test").getAbsoluteFile();
		// Clears any folder left over, so the file read below can only come from this run.
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		File file = new File(folder, "DTAUS0.TXT");
		// a cancelled file choice ends the run
		BankingFixture.User user = new BankingFixture.User(null, null);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.lastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		// The action has returned on the event thread by now, so user has nothing more to answer
		// for this run.
		user.interrupt();
		assertEquals(Arrays.asList("file"), user.shown);
		user = new BankingFixture.User(file, null);
		EventQueue.invokeAndWait(() -> window.getAction("de.bramezo.verein.ui.lastschrift").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "")));
		user.interrupt();
		assertEquals(Arrays.asList("file", "Sollen alle Beiträge eingezogen werden?"), user.shown);
		// ISO-8859-1 maps each byte to one char, so length() below counts bytes.
		String dtaus = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// A record with the receiver, one C record per member, E record
		assertEquals(128 + 2 * 256 + 128, dtaus.length());
		assertTrue(dtaus, dtaus.startsWith("0128ALK3005000000000000MUSTERVEREIN"));
		assertTrue(dtaus, dtaus.contains("370400440532013000"));
		// Max has no IBAN stored, yet his bank code and account number appear, the account
		// zero-padded to ten digits (123456 becomes 0000123456).
		assertTrue(dtaus, dtaus.contains("100009990000123456"));
		assertTrue(dtaus, dtaus.contains("ERIKA MUSTER"));
		assertTrue(dtaus, dtaus.contains("MAX BEISPIEL"));
		assertTrue(dtaus, dtaus.contains("JAHRESBEITRAG"));
	}
}
