/*
 * Applies IBANRule001500 unchanged, so the kto table is consulted only when blz is 37060193.
 */
package de.bramezo.banking.sepa;

public class IBANRule001501 extends IBANRule001500
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule001500.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
