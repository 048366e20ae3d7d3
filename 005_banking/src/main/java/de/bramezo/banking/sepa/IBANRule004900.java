package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule004900 extends IBANRule000000
{
  private static Map<String,String> mapping = new HashMap<>();
  
  static
  {
    mapping.put("0000000036", "0002310113");
    mapping.put("0000000936", "0002310113");
    mapping.put("0000000999", "0001310113");
    mapping.put("0000006060", "0000160602");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // Looked up after padding to ten characters, so keys match with or without leading zeros.
    String mapped = mapping.get(prefixZeros(kto, 10));
    if(mapped != null)
    {
      kto = mapped;
    }
    kto = prefixZeros(kto, 10);
    // Runs after mapping and for these three BLZs only, so "0000912345" becomes "9123450000".
    if(kto.charAt(4) == '9' && (blz.equals("30060010") || blz.equals("40060000") || blz.equals("57060000")))
    {
      //Die ersten vier Stellen ans Ende stellen
      kto = kto.substring(4)+kto.substring(0,4);
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
