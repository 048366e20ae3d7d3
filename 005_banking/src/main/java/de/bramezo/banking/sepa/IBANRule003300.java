/*
 * First swaps any special account number listed in mapping for its replacement. Then, for input
 * given with ten characters and LoeschKennzeichen "0", it moves blz according to the inherited
 * blzMapping and marks returnCode "15". Finally it delegates to IBANRule000000.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule003300 extends IBANRule003100
{

	// Sonder-Kontonummern, die durch andere Kontonummern ersetzt werden
	private static Map<String,String> mapping = new HashMap<String,String>();

	static
	{
		mapping.put("0000022222","5803435253");
		mapping.put("0001111111","39908140");
		mapping.put("0000000094","2711931");
		mapping.put("0007777777","5800522694");
		mapping.put("0000055555","5801800000");
	}

	
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String  land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		String	returnCode = null;
		SEPAUtils.IBANBankverbindung	bv = null;
		
		// Length is taken before padding, so only input passed in with exactly ten characters can
		// reach the blz swap below.
		int length = kto.length();
		kto = prefixZeros(kto,10);
		String m = mapping.get(kto);
		if( m != null )
		{
			kto = m;
			kto = prefixZeros(kto,10);
		}
		if( length == 10 )
		{
			if( "0".equals(stammdaten.getLoeschKennzeichen()) )
			{
				String mapping1 = blzMapping.get(kto.substring(0, 3));
				// Unlike IBANRule003100, a prefix mapping to the current blz leaves returnCode
				// unset.
				if (mapping1 != null && !blz.equals(mapping1))
				{
					blz = mapping1;
					returnCode = "15";
					stammdaten = utils.getStammdaten(blz);
				}
			}						
		}
		
		bv = IBANRule000000.generateIBANBankverbindung(land,kto,blz,stammdaten,utils);
		if( returnCode != null )
		{
			bv.returnCode = returnCode;
		}
		return bv;
	}
}
