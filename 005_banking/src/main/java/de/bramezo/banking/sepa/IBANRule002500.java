/*
 * Forces the bank code to 60050101: any other code is swapped, stammdaten for 60050101 fetched via
 * utils, and the base rule's result tagged with return code 15; otherwise the base result stands.
 */
package de.bramezo.banking.sepa;

public class IBANRule002500 extends IBANRule000000 
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		String returnCode = null;
		SEPAUtils.IBANBankverbindung bv = null;
		// Every other bank code is replaced by 60050101
		if (!"60050101".equals(blz))
		{
			blz = "60050101";
			stammdaten = utils.getStammdaten(blz);
			returnCode = "15";
		}
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
		if (returnCode != null)
		{
			bv.returnCode = returnCode;
		}
		return bv;
	}
}
