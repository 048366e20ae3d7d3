/*
 * Reuses IBANRule003500 unchanged, forwarding each call with the same arguments and returning its
 * result.
 */
package de.bramezo.banking.sepa;

public class IBANRule003501 extends IBANRule003500
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    return IBANRule003500.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
