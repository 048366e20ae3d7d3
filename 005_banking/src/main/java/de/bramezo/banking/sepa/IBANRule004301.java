/*
 * Delegates every call unchanged to IBANRule004300, so it shares that rule's bank-code redirect
 * and return-code handling.
 */
package de.bramezo.banking.sepa;

public class IBANRule004301 extends IBANRule004300
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    return IBANRule004300.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
