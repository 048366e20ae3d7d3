/*
 * Forwards every call unchanged to IBANRule004000 and returns its result, so both rules behave
 * identically.
 */
package de.bramezo.banking.sepa;

public class IBANRule004001 extends IBANRule004000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    return IBANRule004000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
