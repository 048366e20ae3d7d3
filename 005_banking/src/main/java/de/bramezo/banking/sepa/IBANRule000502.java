/*
 * Applies the IBANRule000500 conversion by forwarding every argument unchanged to its static
 * generateIBANBankverbindung.
 */
package de.bramezo.banking.sepa;

public class IBANRule000502 extends IBANRule000500
{
		
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto, String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException {		
		return IBANRule000500.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
	}
}
