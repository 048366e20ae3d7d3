/*
 * Applies IBANRule002100 unchanged, including its digit-count check and the redirect to blz
 * 36020030.
 */
package de.bramezo.banking.sepa;

public class IBANRule002101 extends IBANRule002100
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        return IBANRule002100.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
