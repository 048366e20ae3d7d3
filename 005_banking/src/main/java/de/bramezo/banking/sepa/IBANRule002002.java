/*
 * Applies IBANRule002000 unchanged: the same arguments go in and the same result or exception
 * comes out.
 */
package de.bramezo.banking.sepa;

public class IBANRule002002 extends IBANRule002000
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule002000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
