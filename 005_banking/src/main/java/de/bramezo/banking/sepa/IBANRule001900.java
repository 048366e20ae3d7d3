/*
 * Redirects the three listed blz values to 50120383 and reloads stammdaten, then runs the general
 * IBANRule000000 calculation. kto and returnCode are left as the base rule makes them.
 */
package de.bramezo.banking.sepa;

public class IBANRule001900 extends IBANRule000000
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        if ("50130100".equals(blz)||"50220200".equals(blz)||"70030800".equals(blz)) { blz="50120383"; stammdaten=utils.getStammdaten(blz); }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
