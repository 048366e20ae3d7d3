/*
 * Always uses bank code 68052328, reloading master data only if the given code differs. It then
 * delegates to IBANRule000000 without setting a return code.
 */
package de.bramezo.banking.sepa;

public class IBANRule004000 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    if(!"68052328".equals(blz))
    {
      blz = "68052328";
      stammdaten = utils.getStammdaten(blz);
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
