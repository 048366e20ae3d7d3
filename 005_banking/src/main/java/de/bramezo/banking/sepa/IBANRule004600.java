/*
 * Forces bank code 31010833 with reloaded master data and delegates to IBANRule000000. Return code
 * 15 is set on the result only when the supplied code was different.
 */
package de.bramezo.banking.sepa;

public class IBANRule004600 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if(!"31010833".equals(blz))
    {
      blz = "31010833";
      returnCode = "15";
      stammdaten = utils.getStammdaten(blz);
    }
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null)
    {
      bv.returnCode = returnCode; 
    }
    return bv;
  }
}
