/*
 * Builds the IBAN via IBANRule000000. Only for bank code 62220000 does it replace the result's
 * IBAN and BIC with fixed values, whatever the account number.
 */
package de.bramezo.banking.sepa;

public class IBANRule004100 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    SEPAUtils.IBANBankverbindung bv = null;
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if("62220000".equals(blz))
    {
      bv.IBAN = "DE96500604000000011404";
      bv.BIC = "GENODEFFXXX";
    }
    return bv;
  }
}
