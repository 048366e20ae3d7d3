/*
 * For bank code 36060295, pads the account number to ten digits and swaps it for its replacement
 * when the mapping lists it, then hands everything to the base rule's IBAN generation; other bank
 * codes pass straight through.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule002400 extends IBANRule000000 
{
	// Maps padded account numbers to their replacement account numbers
	private static Map<String, String> mapping = new HashMap<String, String>();
	
	static
	{
		mapping.put("0000000094", "1694");
		mapping.put("0000000248", "17248");
		mapping.put("0000000345", "17345");
		mapping.put("0000000400", "14400");
	}
	
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		SEPAUtils.IBANBankverbindung bv = null;
		if ("36060295".equals(blz))
		{
			kto = prefixZeros(kto, 10);
			// The keys are ten-character strings, so only the padded form can match; unlisted
			// numbers go on padded.
			String mapped = mapping.get(kto);
			if (mapped != null)
			{
				kto = mapped;
			}
		}
		
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
		
		return bv;
	}
}
