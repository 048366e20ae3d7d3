/*
 * Applies IBANRule001000 unchanged: every call passes the same arguments and returns its result or
 * exception as is.
 */
package de.bramezo.banking.sepa;

public class IBANRule001001 extends IBANRule001000
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule001000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
