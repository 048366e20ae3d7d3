/*
 * Delegates unchanged to IBANRule003300, so this rule shares its account swaps and blz mapping.
 */
package de.bramezo.banking.sepa;

public class IBANRule003301 extends IBANRule003300
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String  land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		return IBANRule003300.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
	}
	
}
