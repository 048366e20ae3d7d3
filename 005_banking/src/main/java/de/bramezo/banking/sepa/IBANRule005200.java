/*
 * Moves each listed pair of bank code and account to a replacement account at bank code 60050101
 * and builds the IBAN there through the base rule. Any unlisted pair is refused with
 * NoIBANRuleException, so only the ten pairs in mapping can produce an IBAN.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule005200 extends IBANRule000000
{
  private static Map<String, String> mapping = new HashMap<String, String>();
  static
  {
    mapping.put("67220020_5308810004", "0002662604");
    mapping.put("67220020_5308810000", "0002659600");
    mapping.put("67020020_5203145700", "7496510994");
    mapping.put("69421020_6208908100", "7481501341");
    mapping.put("66620020_4840404000", "7498502663");
    mapping.put("64120030_1201200100", "7477501214");
    mapping.put("64020030_1408050100", "7469534505");
    mapping.put("63020130_1112156300", "0004475655");
    mapping.put("62030050_7002703200", "7406501175");
    mapping.put("69220020_6402145400", "7485500252");
  }

  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    SEPAUtils.IBANBankverbindung iban = null;
    kto = prefixZeros(kto, 10);
    // A key is the bank code, an underscore and the ten-digit account. For example, 67220020 with
    // 5308810004 gives key 67220020_5308810004, whose value makes the account 0002662604.
    String mapped = mapping.get(blz + "_"  + kto);
    if(mapped != null) {
      kto = mapped;
      blz = "60050101";
      stammdaten = utils.getStammdaten(blz);
      iban = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    }
    else {
      throw new NoIBANRuleException("IBAN generation not allowed: " + blz + "; " + kto);
    }

    return iban;
  }
}
