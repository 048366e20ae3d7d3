/*
 * Adjusts an account number and bank code for one IBAN rule, then lets IBANRule000000 build the
 * IBAN. Accounts 800000000 to 899999999 are refused, and two fixed accounts are replaced through
 * mapping. For ten-character input whose getLoeschKennzeichen() is "0", the bank code may be
 * corrected from the inherited blzMapping.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule003400 extends IBANRule003100
{
  private static Map<String,String> mapping = new HashMap<>();
  
  static
  {
    mapping.put("0500500500", "4340111112");
    mapping.put("0000000502", "4340118001");
  }

  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // Measured before padding, so only input that was already ten characters long reaches the
    // bank-code correction below.
    int length = kto.length();
    kto = prefixZeros(kto, 10);
    long konto = Long.parseLong(kto);
    if(konto >= 800000000 && konto <= 899999999)
    {
      throw new NoIBANRuleException("Umwandlung nicht erlaubt: "+kto+"; "+blz);
    }
    String mapped = mapping.get(kto);
    if(mapped != null)
    {
      kto = mapped;
      kto = prefixZeros(kto, 10);
    }
    if(length == 10)
    {
      //BLZ anhand der ersten drei Kontostellen bestimmen
      if("0".equals(stammdaten.getLoeschKennzeichen()))
      {
        mapped = blzMapping.get(kto.substring(0,3));
        if(mapped != null)
        {
          //BLZ berichtigen
          if(!blz.equals(mapped))
          {
            blz = mapped;
          }
        }
      }
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
