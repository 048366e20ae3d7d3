/*
 * Refuses accounts whose third-last digit is 6, or whose last three digits start with 86. All
 * other accounts go unchanged to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule000200 {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
        // Digits are counted from the end of kto as passed, without padding.
        if ((kto.charAt(kto.length() - 3) == '8' && kto.charAt(kto.length() - 2) == '6') || kto.charAt(kto.length() - 3) == '6') {
          //Ist nicht erlaubt
            throw new NoIBANRuleException("This Number is not allowed to be converted: " + kto + ";" + blz);
        }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    }
}
