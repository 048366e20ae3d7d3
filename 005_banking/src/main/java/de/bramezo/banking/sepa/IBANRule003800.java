/*
 * Maps three bank codes to 28590075 and reloads the master data for it. After delegating to
 * IBANRule000000, it stamps return code 15 on the result only when such a replacement happened.
 */
package de.bramezo.banking.sepa;

public class IBANRule003800 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if("26691213".equals(blz) || "28591579".equals(blz) || "25090300".equals(blz))
    {
      blz = "28590075";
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
