/*
 * Appends two zeros to eight-digit accounts and marks such results with return code 01. Other
 * accounts pass unchanged to IBANRule000000.
 */
package de.bramezo.banking.sepa;

public class IBANRule004700 extends IBANRule000000
{
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    long konto = Long.parseLong(kto);
    if(konto >= 10000000 && konto <= 99999999)
    {
      // Built from the parsed value, so "0012345678" becomes "1234567800".
      kto = konto+"00";
      returnCode = "01";
    }
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null)
    {
      bv.returnCode = returnCode; 
    }
    return bv;
  }
}
