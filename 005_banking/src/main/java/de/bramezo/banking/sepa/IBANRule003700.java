/*
 * Redirects bank code 20110700 to 30010700 and reloads the master data for it; every other input
 * goes unchanged to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule003700 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    if("20110700".equals(blz))
    {
      blz = "30010700";
      stammdaten = utils.getStammdaten(blz);
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
