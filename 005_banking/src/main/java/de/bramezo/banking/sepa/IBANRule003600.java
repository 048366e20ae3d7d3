/*
 * Forces bank code 21050000, widens six-digit accounts by appending three zeros and refuses
 * several account ranges. It then delegates to IBANRule000000, adding return code 15 when the bank
 * code had to be replaced.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule003600 extends IBANRule000000
{
  private static Map<String,String> mapping = new HashMap<>();
  
  static
  {
    mapping.put("0000009696", "1490196966");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if(!"21050000".equals(blz))
    {
      blz = "21050000";
      returnCode = "15";
      stammdaten = utils.getStammdaten(blz);
    }
    long konto = Long.parseLong(kto);
    if(konto >= 100000 && konto <= 899999)
    {
      // With ten-character input, "0000123456" becomes "0123456000".
      kto += "000";
      kto = kto.substring(kto.length()-10);
    }
    kto = prefixZeros(kto, 10);
    // Tested against the value parsed before the shift, so 123456 passes here even though its new
    // value is 123456000.
    if(konto <= 99999 || (konto >= 900000 && konto <= 29999999) || (konto >= 60000000 && konto <= 99999999) ||
       (konto >= 900000000 && konto <= 999999999) || (konto >= 2000000000 && konto <= 2999999999L) ||
       (konto >= 7100000000L && konto <= 8499999999L) || (konto >= 8600000000L && konto <= 8999999999L))
    {
      throw new NoIBANRuleException("Umwandlung nicht erlaubt: "+kto+"; "+blz);
    }
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null)
    {
      bv.returnCode = returnCode; 
    }
    return bv;
  }
}
