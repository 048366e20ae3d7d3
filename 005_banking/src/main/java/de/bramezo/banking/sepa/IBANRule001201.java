/*
 * Applies IBANRule001200 unchanged, so any blz other than 50050000 is redirected there and gets
 * returnCode "15".
 */
package de.bramezo.banking.sepa;

public class IBANRule001201 extends IBANRule001200
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule001200.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
