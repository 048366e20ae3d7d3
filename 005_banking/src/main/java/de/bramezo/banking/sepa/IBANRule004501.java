/*
 * Passes every call straight to IBANRule004500, so its results, including the BIC override, are
 * identical.
 */
package de.bramezo.banking.sepa;

public class IBANRule004501 extends IBANRule004500
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    return IBANRule004500.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
