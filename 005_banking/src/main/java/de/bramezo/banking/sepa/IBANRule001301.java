/*
 * Applies IBANRule001300 unchanged, so any blz other than 30050000 is redirected there and gets
 * returnCode "15".
 */
package de.bramezo.banking.sepa;

public class IBANRule001301 extends IBANRule001300
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule001300.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
