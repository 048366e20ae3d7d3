package de.bramezo.banking.sepa;

/**
 * Umrechnungen für Kontonummern von 0800000000 bis 0899999999 sind nicht erlaubt.
 */
public class IBANRule003200 extends IBANRule003100
{

	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String  land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		String	returnCode = null;
		SEPAUtils.IBANBankverbindung	bv = null;
		
		// Throws NumberFormatException for null, empty or non-digit input. Leading zeros don't
		// matter here, so "0812345678" parses as 812345678 and is refused.
		long konto = Long.parseLong(kto);
		if( konto >= 800000000 && konto <= 899999999 )
		{
			throw new NoIBANRuleException("Umwandlung nicht erlaubt: " + kto + "; " + blz);
		}
		if( "0".equals(stammdaten.getLoeschKennzeichen()) )
		{
			// The prefix is taken from the unpadded number. The code is only remapped, and "15"
			// only set, when the flag is "0" and the mapped code differs.
			String mapping = blzMapping.get(kto.substring(0, 3));
			if (mapping != null && !blz.equals(mapping))
			{
				blz = mapping;
				returnCode = "15";

				stammdaten = utils.getStammdaten(blz);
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
