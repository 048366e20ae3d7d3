package de.bramezo.banking.sepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SEPAUtilsTest
{
	private SEPAUtils utils() throws Exception
	{
		return new SEPAUtils(new BundesbankFileProvider(getClass().getResourceAsStream("/blz-test.txt")));
	}

	@Test
	public void ibanFromAccountNumberAndBankCode() throws Exception
	{
		SEPAUtils utils = utils();
		// rule 000000: country, check digits, BLZ and the account number padded to 10 digits
		SEPAUtils.IBANBankverbindung bv = utils.generateIBANBankverbindung("DE", "532013000", "37040044");
		assertEquals("DE89370400440532013000", bv.IBAN);
		assertEquals("COBADEFFXXX", bv.BIC);
		assertEquals("00", bv.returnCode);
		// rule 001300: the bank code is replaced by 30050000, which the return code "15" tells
		bv = utils.generateIBANBankverbindung("DE", "1234567", "30050110");
		assertEquals("DE50300500000001234567", bv.IBAN);
		assertEquals("WELADEDDXXX", bv.BIC);
		assertEquals("15", bv.returnCode);
		assertTrue(SEPAUtils.checkIBAN(bv.IBAN));
	}

	@Test
	public void pseudoAccountIsReplacedForEachOfItsBankCodes() throws Exception
	{
		SEPAUtils utils = utils();
		// rule 000500: the pseudo account 50 stands for 0519899900 at 47880031 and for 0150103000
		// at 47840065
		SEPAUtils.IBANBankverbindung bv = IBANRule000500.generateIBANBankverbindung("DE", "50", "47880031", utils.getStammdaten("37040044"), utils);
		assertEquals("DE06478800310519899900", bv.IBAN);
	}

	@Test
	public void replacementAccountIsFoundWithoutLeadingZeros() throws Exception
	{
		SEPAUtils utils = utils();
		// rule 004900: account 36 is booked as 0002310113
		SEPAUtils.IBANBankverbindung bv = IBANRule004900.generateIBANBankverbindung("DE", "36", "30060010", utils.getStammdaten("37040044"), utils);
		assertEquals("DE57300600100002310113", bv.IBAN);
	}

	@Test
	public void replacedBankCodeGivesTheBICOfTheNewBank() throws Exception
	{
		// rule 002800: 25050299 is replaced by 25050180, whose BIC the IBAN goes with
		SEPAUtils.IBANBankverbindung bv = utils().generateIBANBankverbindung("DE", "1234567", "25050299");
		assertEquals("DE73250501800001234567", bv.IBAN);
		assertEquals("SPKHDE2HXXX", bv.BIC);
		assertEquals("13", bv.returnCode);
	}

	@Test
	public void unknownRuleGivesIBANException() throws Exception
	{
		try
		{
			utils().generateIBANBankverbindung("DE", "1234567", "10000999");
			fail();
		}
		catch (IBANException ex)
		{
			assertEquals("Unable to find IBAN Rule: 009900", ex.getMessage());
		}
	}
}
