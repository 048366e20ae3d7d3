/*
 * Pads the account to ten digits and swaps four fixed accounts for their mapped replacements. It
 * then delegates to IBANRule000000 with the bank code unchanged.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule005100 extends IBANRule000000
{
  private static Map<String,String> mapping = new HashMap<String,String>();
  
  static
  {
    mapping.put("0000000333", "7832500881");
    mapping.put("0000000502", "0001108884");
    mapping.put("0500500500", "0005005000");
    mapping.put("0502502502", "0001108884");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // Padding comes first because the keys are ten-digit strings: input "333" becomes "0000000333"
    // and maps to 7832500881.
    kto = prefixZeros(kto, 10);
    String mapped = mapping.get(kto);
    if(mapped != null)
    {
      kto = mapped;
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
