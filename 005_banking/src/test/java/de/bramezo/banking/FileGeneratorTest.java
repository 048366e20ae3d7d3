/*
 * Wraps DebitNote objects in accounting entries, runs the SEPA XML and the DTAUS file generators
 * on them and reads the written files back. The SEPA file is parsed with a namespace-aware DOM and
 * queried by XPath on local names; the DTAUS file is read as ASCII and checked at fixed character
 * positions. Entries a generator cannot use are expected in getFailedEntries while the rest are
 * written. Two further tests check how DebitNote sets its prenotification, first-use and changed
 * flags.
 */
package de.bramezo.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.bramezo.validation.ValidationUtilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class FileGeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Any of owner, ultimate debtor, IBAN, BIC, account number and bank code may be null; the
	 * mandate id is built from the account number.
	 */
	private static AccountingEntry entry(String owner, String member, String iban, String bic, String kto, String blz, boolean firstUse, double amount)
	{
		DebitNote note = new DebitNote();
		note.getAccountOwner().setValue(owner);
		note.getUltimateDebitor().setValue(member);
		note.getIBAN().setValue(iban);
		note.getBIC().setValue(bic);
		note.getNumber().setValue(kto);
		note.getBankCode().setValue(blz);
		note.getDesignatedUse().setValue("Beitrag 2024");
		note.setMandateId("M-" + kto);
		note.getFirstUse().setValue(firstUse);
		AccountingEntry entry = new AccountingEntry();
		entry.setDebitNote(note);
		entry.setAmount(amount);
		return entry;
	}

	@Test
	public void sepaDebitNoteFile() throws Exception
	{
		AccountingEntry first = entry("Hans Müller", "Lena Müller", "DE50300500000001234567", "WELADEDDXXX", "1234567", "30050000", true, 25.5);
		AccountingEntry recurring = entry("Eva Schmidt", "Eva Schmidt", "DE89370400440532013000", "COBADEFFXXX", "532013000", "37040044", false, 30);
		// Its IBAN differs from the first entry's only in the check digits, so it is the one entry
		// expected to fail.
		AccountingEntry badIban = entry("Max Maier", "Max Maier", "DE51300500000001234567", "WELADEDDXXX", "1234567", "30050000", false, 10);
		File file = folder.newFile("lastschrift.xml");
		SEPADebitNoteFileGenerator gen = new SEPADebitNoteFileGenerator();
		gen.setAccountingEntries(Arrays.asList(first, recurring, badIban));
		gen.setReceiverName("Förderverein Musterstadt e.V.");
		gen.setReceiverAccountNumber("DE89370400440532013000");
		gen.setReceiverBankCode("COBADEFFXXX");
		gen.setReceiverCreditorIdentifier("DE98ZZZ09999999999");
		gen.setExecutionDate(new GregorianCalendar(2024, 2, 15).getTime());
		gen.setOutputFile(file);
		gen.execute();

		assertEquals(Arrays.asList(badIban), gen.getFailedEntries());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(file);
		// Both the root and an inner IBAN element must carry the pain.008.002.02 namespace, so it
		// reaches inner elements, not only the root.
		assertEquals("urn:iso:std:iso:20022:tech:xsd:pain.008.002.02", doc.getDocumentElement().getNamespaceURI());
		assertEquals("urn:iso:std:iso:20022:tech:xsd:pain.008.002.02", doc.getElementsByTagName("IBAN").item(0).getNamespaceURI());
		XPath xp = XPathFactory.newInstance().newXPath();
		// Payment blocks are matched by local name, so the XPath needs no namespace context.
		String pmt = "/*/*[local-name()='CstmrDrctDbtInitn']/*[local-name()='PmtInf']";
		// Only the two valid entries are counted; the failed one is left out of the group header.
		assertEquals("2", xp.evaluate("//*[local-name()='GrpHdr']/*[local-name()='NbOfTxs']", doc));
		// Umlauts are spelled with two letters, ö as oe and ü as ue.
		assertEquals("Foerderverein Musterstadt e.V.", xp.evaluate("//*[local-name()='InitgPty']/*[local-name()='Nm']", doc));
		assertEquals("2", xp.evaluate("count(" + pmt + ")", doc));
		// The first-use entry forms a block of its own with sequence type FRST and the recurring
		// one a second block with RCUR, each with its own count, sum and collection date.
		assertEquals("FRST", xp.evaluate(pmt + "[1]//*[local-name()='SeqTp']", doc));
		assertEquals("25.5", xp.evaluate(pmt + "[1]/*[local-name()='CtrlSum']", doc));
		assertEquals("2024-03-15", xp.evaluate(pmt + "[1]/*[local-name()='ReqdColltnDt']", doc));
		assertEquals("DE50300500000001234567", xp.evaluate(pmt + "[1]//*[local-name()='DbtrAcct']//*[local-name()='IBAN']", doc));
		assertEquals("Hans Mueller", xp.evaluate(pmt + "[1]//*[local-name()='Dbtr']/*[local-name()='Nm']", doc));
		assertEquals("Lena Mueller", xp.evaluate(pmt + "[1]//*[local-name()='UltmtDbtr']/*[local-name()='Nm']", doc));
		assertEquals("RCUR", xp.evaluate(pmt + "[2]//*[local-name()='SeqTp']", doc));
		assertEquals("1", xp.evaluate(pmt + "[2]/*[local-name()='NbOfTxs']", doc));
		// Where ultimate debtor equals account owner, as for the recurring entry, no UltmtDbtr
		// element is expected.
		assertEquals("0", xp.evaluate("count(" + pmt + "[2]//*[local-name()='UltmtDbtr'])", doc));
		assertEquals("30", xp.evaluate(pmt + "[2]//*[local-name()='InstdAmt']", doc));
		assertEquals("DE98ZZZ09999999999", xp.evaluate(pmt + "[2]/*[local-name()='CdtrSchmeId']//*[local-name()='Othr']/*[local-name()='Id']", doc));
	}

	/**
	 * A file that cannot be written fails the run, so the caller does not mark the debits as made.
	 */
	@Test
	public void sepaFileThatCannotBeWrittenFails() throws Exception
	{
		SEPADebitNoteFileGenerator gen = new SEPADebitNoteFileGenerator();
		gen.setAccountingEntries(Arrays.asList(entry("Eva Schmidt", "Eva Schmidt", "DE89370400440532013000", "COBADEFFXXX", "532013000", "37040044", false, 30)));
		gen.setReceiverName("Förderverein Musterstadt e.V.");
		gen.setReceiverAccountNumber("DE89370400440532013000");
		gen.setReceiverBankCode("COBADEFFXXX");
		gen.setReceiverCreditorIdentifier("DE98ZZZ09999999999");
		// The folder "fehlt" is never created, so the output file cannot be opened.
		gen.setOutputFile(new File(folder.getRoot(), "fehlt/lastschrift.xml"));
		try
		{
			gen.execute();
			fail();
		}
		catch (RuntimeException ex)
		{
			// The transformer's failure comes wrapped in a RuntimeException rather than the run
			// ending normally.
			assertTrue(ex.getCause() instanceof TransformerException);
		}
	}

	@Test
	public void dtausFile() throws Exception
	{
		// DTAUS needs account number and bank code; ibanOnly has neither and is expected among the
		// failed entries.
		AccountingEntry a = entry("Müller, Hans", "Hans Müller", null, null, "1234567", "30050000", true, 25.5);
		AccountingEntry b = entry("Eva Schmidt", "Eva Schmidt", null, null, "9290701", "37040044", true, 30);
		AccountingEntry ibanOnly = entry("Max Maier", "Max Maier", "DE89370400440532013000", "COBADEFFXXX", null, null, true, 10);
		File file = folder.newFile("DTAUS0");
		DebitNoteFileGenerator gen = new DebitNoteFileGenerator();
		gen.setAccountingEntries(Arrays.asList(a, ibanOnly, b));
		gen.setReceiverName("Förderverein Musterstadt");
		gen.setReceiverBankCode("37040044");
		gen.setReceiverAccountNumber("532013000");
		gen.setOutputFile(file);
		gen.execute();

		// an entry without account number is left out, the others are written
		assertEquals(Arrays.asList(ibanOnly), gen.getFailedEntries());
		String dta = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
		// One 128-character A record, two 256-character C records and a 128-character E record:
		// 128 + 512 + 128 = 768.
		assertEquals(128 + 2 * 256 + 128, dta.length());
		// The receiver's name is written upper case, ö spelled OE, padded with blanks.
		assertEquals("0128ALK3704004400000000FOERDERVEREIN MUSTERSTADT  ", dta.substring(0, 50));
		String c1 = dta.substring(128, 384);
		assertEquals("0187C37040044300500000001234567", c1.substring(0, 31));
		// The amount in cents: 25.50 becomes 2550, padded to 11 digits.
		assertEquals("00000002550", c1.substring(79, 90));
		// The owner's name is written upper case, ü as UE and the comma as a blank, padded to 27
		// characters.
		assertEquals("MUELLER  HANS              ", c1.substring(93, 120));
		assertEquals("0187C37040044370400440009290701", dta.substring(384, 415));
		// The E record's totals are sums over the written entries: count 2, account numbers
		// 1234567 + 9290701 = 10525268, bank codes 30050000 + 37040044 = 67090044, cents 2550 +
		// 3000 = 5550.
		assertEquals("0128E     0000002" + "0000000000000" + "00000000010525268" + "00000000067090044" + "0000000005550",
				dta.substring(640, 640 + 77));
		// The info file, read as Latin-1, repeats the count and the sum with a decimal comma.
		List<String> info = Files.readAllLines(gen.getInfoFile().toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(info.contains("Anzahl: 2"));
		assertTrue(info.contains("Betrag: 55,50"));
	}

	/**
	 * The block (FRST or RCUR) and the prenotification rest on DebitNote's listener: a loaded
	 * value raises no flag, a changed BIC makes the next debit a first one.
	 */
	@Test
	public void changedBankDataNeedPrenotification()
	{
		DebitNote note = new DebitNote();
		// Both flags start false, so the assertions below see only what the following setValue
		// calls change.
		note.getPrenotificationNeeded().setValue(false);
		note.getFirstUse().setValue(false);
		note.getBIC().setValue("COBADEFFXXX", false);
		note.getIBAN().setValue("DE89370400440532013000", false);
		assertFalse(note.getPrenotificationNeeded().isTrue());
		// A new IBAN sets the prenotification flag but leaves first use false; only the BIC change
		// below sets that.
		note.getIBAN().setValue("DE50300500000001234567");
		assertTrue(note.getPrenotificationNeeded().isTrue());
		assertFalse(note.getFirstUse().isTrue());
		note.getBIC().setValue("WELADEDDXXX");
		assertTrue(note.getFirstUse().isTrue());
	}

	/**
	 * A changed account number alone makes the debit note changed, so an editor stores it.
	 */
	@Test
	public void changedAccountNumberIsAChange()
	{
		DebitNote note = new DebitNote();
		note.getNumber().setValue("532013000");
		// Nothing else was set, so the account number is the only change ValidationUtilities can
		// find.
		assertTrue(ValidationUtilities.isChanged(note.getValidateableObjects()));
	}
}
