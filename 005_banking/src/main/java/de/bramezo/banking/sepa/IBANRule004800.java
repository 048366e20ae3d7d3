/*
 * Maps three bank codes to 36010200 and reloads the master data for the new code; other codes pass
 * through unchanged. No return code is set after delegating to IBANRule000000.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule004800 extends IBANRule000000
{
  private static Map<String,String> mapping = new HashMap<>();
  
  static
  {
    mapping.put("10120800", "36010200");
    mapping.put("27010200", "36010200");
    mapping.put("60020300", "36010200");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String mapped = mapping.get(blz);
    if(mapped != null)
    {
      blz = mapped;
      stammdaten = utils.getStammdaten(blz);
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
