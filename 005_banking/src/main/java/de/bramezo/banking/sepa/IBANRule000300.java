/*
 * Refuses exactly one account number, matched by whole-string equality, and otherwise hands over
 * unchanged to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule000300 {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
        // kto is not padded first, so only this exact 10-character form matches.
        if ("6161604670".equals(kto)) {
          //Ist nicht erlaubt
            throw new NoIBANRuleException("This Number is not allowed to be converted: " + kto + ";" + blz);
        }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    }
}
