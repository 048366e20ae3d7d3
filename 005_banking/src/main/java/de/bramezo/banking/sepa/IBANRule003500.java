/*
 * Follows the same flow as IBANRule003400 with a one-entry account table. It pads to ten digits,
 * refuses 800000000 to 899999999, swaps the mapped account and may correct the bank code from
 * blzMapping, then delegates to IBANRule000000.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule003500 extends IBANRule003100
{
  private static Map<String,String> mapping = new HashMap<>();
  
  static
  {
    mapping.put("0000009696", "1490196966");
  }

  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // Raw input length: for example, "9696" has length 4, so after being mapped to 1490196966 it
    // skips the bank-code step.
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
