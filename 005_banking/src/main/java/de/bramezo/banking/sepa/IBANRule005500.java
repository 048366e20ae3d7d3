/*
 * Sends every account to bank code 25410200 with freshly loaded master data, builds the IBAN
 * through the base rule with the account unchanged, and marks the result with return code 15.
 */
package de.bramezo.banking.sepa;

public class IBANRule005500 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    blz = "25410200";
    returnCode = "15";
    stammdaten = utils.getStammdaten(blz);
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null) {
      bv.returnCode = returnCode;
    }
    return bv;
  }

}
