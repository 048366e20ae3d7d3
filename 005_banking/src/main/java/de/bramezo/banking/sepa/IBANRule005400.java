/*
 * Replaces certain account numbers by corrected ones while keeping the caller's bank code and
 * master data, then builds the IBAN through the base rule. The lookup uses only the padded
 * account, so the same substitutions apply to whatever bank code reaches this rule. Unlisted
 * accounts continue in padded form.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule005400 extends IBANRule000000
{
  /**
   * Keys and values are both ten-digit accounts. Targets can repeat: 0000000500 and 0005005000
   * both give 0000500500. A run of keys of the form 00NN796740 maps to 00NN796743, changing only
   * the last digit.
   */
  private static Map<String, String> mapping = new HashMap<String, String>();
  static
  {
    mapping.put("0000000500", "0000500500");
    mapping.put("0000000502", "0000502502");
    mapping.put("0000018067", "0000180670");
    mapping.put("0000484848", "0000484849");
    mapping.put("0000636306", "0000063606");
    mapping.put("0000760440", "0000160440");
    mapping.put("0001018413", "0010108413");
    mapping.put("0002601577", "0026015776");
    mapping.put("0005005000", "0000500500");
    mapping.put("0010796740", "0010796743");
    mapping.put("0011796740", "0011796743");
    mapping.put("0012796740", "0012796743");
    mapping.put("0013796740", "0013796743");
    mapping.put("0014796740", "0014796743");
    mapping.put("0015796740", "0015796743");
    mapping.put("0016307000", "0163107000");
    mapping.put("0016610700", "0166107000");
    mapping.put("0016796740", "0016796743");
    mapping.put("0017796740", "0017796743");
    mapping.put("0018796740", "0018796743");
    mapping.put("0019796740", "0019796743");
    mapping.put("0020796740", "0020796743");
    mapping.put("0021796740", "0021796743");
    mapping.put("0022796740", "0022796743");
    mapping.put("0023796740", "0023796743");
    mapping.put("0024796740", "0024796743");
    mapping.put("0025796740", "0025796743");
    mapping.put("0026610700", "0266107000");
    mapping.put("0026796740", "0026796743");
    mapping.put("0027796740", "0027796743");
    mapping.put("0028796740", "0028796743");
    mapping.put("0029796740", "0029796743");
    mapping.put("0045796740", "0045796743");
    mapping.put("0050796740", "0050796743");
    mapping.put("0051796740", "0051796743");
    mapping.put("0052796740", "0052796743");
    mapping.put("0053796740", "0053796743");
    mapping.put("0054796740", "0054796743");
    mapping.put("0055796740", "0055796743");
    mapping.put("0056796740", "0056796743");
    mapping.put("0057796740", "0057796743");
    mapping.put("0058796740", "0058796743");
    mapping.put("0059796740", "0059796743");
    mapping.put("0060796740", "0060796743");
    mapping.put("0061796740", "0061796743");
    mapping.put("0062796740", "0062796743");
    mapping.put("0063796740", "0063796743");
    mapping.put("0064796740", "0064796743");
    mapping.put("0065796740", "0065796743");
    mapping.put("0066796740", "0066796743");
    mapping.put("0067796740", "0067796743");
    mapping.put("0068796740", "0068796743");
    mapping.put("0069796740", "0069796743");
    mapping.put("1761070000", "0176107000");
    mapping.put("2210531180", "0201053180");
  }

  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // An account of 500 pads to 0000000500, which maps to 0000500500. Without padding, the short
    // form would never match any key.
    kto = prefixZeros(kto, 10);
    String mapped = mapping.get(kto);
    if(mapped != null) {
      // Only the account changes here; blz and stammdaten stay as passed, so the result is still
      // built for the original bank code.
      kto = mapped;
    }
    // Unlisted accounts are passed on in padded form rather than as given.
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
