/*
 * Redirects bank code 28252760 to 28550000 with reloaded master data and delegates to
 * IBANRule000000. Return code 15 is set on the result only after such a redirect.
 */
package de.bramezo.banking.sepa;

public class IBANRule005000 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if("28252760".equals(blz))
    {
      blz = "28550000";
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
