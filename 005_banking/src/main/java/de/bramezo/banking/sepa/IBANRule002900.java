package de.bramezo.banking.sepa;

public class IBANRule002900 extends IBANRule000000 
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		SEPAUtils.IBANBankverbindung bv = null;
		// Padding to ten digits keeps charAt(3) in range for short numbers.
		kto = prefixZeros(kto, 10);
		// Drop the zero at the fourth position and shift the first three digits right
		if (kto.charAt(0) != '0' && kto.charAt(3) == '0')
		{
			// Example: 1230456789 becomes 0123456789; the length stays ten.
			kto = "0" + kto.substring(0, 3) + kto.substring(4);
		}
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
		
		return bv;
	}
}
