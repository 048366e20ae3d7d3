/*
 * Replaces bank code 25050299 with 25050180, fetching stammdaten for the new code, and sets return
 * code 13 on the base rule's result; all other codes reach the base rule untouched.
 */
package de.bramezo.banking.sepa;

public class IBANRule002800 extends IBANRule000000 
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		String returnCode = null;
		SEPAUtils.IBANBankverbindung bv = null;
		// Bank code 25050299 is replaced by 25050180
		if ("25050299".equals(blz))
		{
			blz = "25050180";
			returnCode = "13";
			stammdaten = utils.getStammdaten(blz);
		}
		
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
		if (returnCode != null)
		{
			bv.returnCode = returnCode;
		}
		return bv;
	}
}
