/*
 * Brings the account to the 10-character key form with prefixZeros, swaps it for a fixed
 * replacement when it is one of four listed accounts, whatever the BLZ, and passes it to
 * IBANRule000000.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule000600 extends IBANRule000000 
{
	private static Map <String,String>mapping = new HashMap<String, String>();
	static {
		mapping.put("0001111111", "20228888");
		mapping.put("0007777777", "903286003");
		mapping.put("0034343434", "1000506517");
		mapping.put("0000070000", "18180018");
	}
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto, String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException 
	{
		SEPAUtils.IBANBankverbindung bv = null;
		kto = prefixZeros(kto,10);
		String mapped = mapping.get(kto);
		// Replacements are passed on as stored, without padding.
		if(mapped != null) {
			kto = mapped;
		}
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);

		return bv;
	}
}
