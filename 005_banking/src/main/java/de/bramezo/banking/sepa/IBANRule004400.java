/*
 * Pads the account to ten digits and replaces the single account 202 with 2282022 before
 * delegating to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule004400 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    kto = prefixZeros(kto, 10);
    if("0000000202".equals(kto))
    {
      kto = "2282022";
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
