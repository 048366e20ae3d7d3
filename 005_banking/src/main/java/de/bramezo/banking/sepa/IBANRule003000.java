/*
 * Adds no handling of its own: delegates straight to the base rule with all arguments unchanged
 * and returns that rule's result.
 */
package de.bramezo.banking.sepa;

public class IBANRule003000 extends IBANRule000000 
{
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		SEPAUtils.IBANBankverbindung bv = null;
		bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
		
		return bv;
	}
}
