/*
 * Delegates unchanged to IBANRule003100, so this rule uses the same blzMapping table and gives the
 * same results.
 */
package de.bramezo.banking.sepa;

public class IBANRule003101 extends IBANRule003100
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String  land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		return IBANRule003100.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
	}

}
