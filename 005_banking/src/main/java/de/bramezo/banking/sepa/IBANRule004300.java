/*
 * Redirects bank code 60651070 to 66650085 with reloaded master data and delegates to
 * IBANRule000000. Return code 15 is set only when that redirect happened.
 */
package de.bramezo.banking.sepa;

public class IBANRule004300 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if("60651070".equals(blz))
    {
      blz = "66650085";
      stammdaten = utils.getStammdaten(blz);
      returnCode = "15";
    }
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null)
    {
      bv.returnCode = returnCode; 
    }
    return bv;
  }
}
