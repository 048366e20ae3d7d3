/*
 * Rejects every input: generateIBANBankverbindung hides the inherited static method and always
 * throws NoIBANRuleException naming the account and BLZ.
 */
package de.bramezo.banking.sepa;

public class IBANRule000100 extends IBANRule000000 {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException {
        //Ist nicht erlaubt
        throw new NoIBANRuleException("This Number is not allowed to be converted: " + kto + ";" + blz);
    }
}
