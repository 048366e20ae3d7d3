/*
 * Rewrites listed pairs of bank code and account to a replacement account at bank code 60050101,
 * then builds the IBAN through the base rule. Pairs that are not listed are not refused; they pass
 * on with only the account padded, so every input reaches
 * IBANRule000000.generateIBANBankverbindung. The table is static, filled once at class load and
 * only read afterwards.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule005300 extends IBANRule000000
{
  /**
   * Several keys share one target, so the table cannot be reversed. For example,
   * 55050000_0000035000, 55050000_0000035100 and 55050000_0000003500 all give 7401555913. The keys
   * span bank codes 55050000, 60020030, 60050000, 66020020, 66050000 and 86050000.
   */
  private static Map<String, String> mapping = new HashMap<String, String>();
  static
  {
    mapping.put("55050000_0000035000", "7401555913");
    mapping.put("55050000_0119345106", "7401555906");
    mapping.put("55050000_0000000908", "7401507480");
    mapping.put("55050000_0000000901", "7401507497");
    mapping.put("55050000_0000000910", "7401507466");
    mapping.put("55050000_0000035100", "7401555913");
    mapping.put("55050000_0000000902", "7401507473");
    mapping.put("55050000_0000044000", "7401555872");
    mapping.put("55050000_0110132511", "7401550530");
    mapping.put("55050000_0110024270", "7401501266");
    mapping.put("55050000_0000003500", "7401555913");
    mapping.put("55050000_0110050002", "7401502234");
    mapping.put("55050000_0055020100", "7401555872");
    mapping.put("55050000_0110149226", "7401512248");
    mapping.put("60020030_1047444300", "7871538395");
    mapping.put("60020030_1040748400", "0001366705");
    mapping.put("60020030_1000617900", "0002009906");
    mapping.put("60020030_1003340500", "0002001155");
    mapping.put("60020030_1002999900", "0002588991");
    mapping.put("60020030_1004184600", "7871513509");
    mapping.put("60020030_1000919900", "7871531505");
    mapping.put("60020030_1054290000", "7871521216");
    mapping.put("60050000_0000001523", "0001364934");
    mapping.put("60050000_0000002811", "0001367450");
    mapping.put("60050000_0000002502", "0001366705");
    mapping.put("60050000_0000250412", "7402051588");
    mapping.put("60050000_0000003009", "0001367924");
    mapping.put("60050000_0000004596", "0001372809");
    mapping.put("60050000_0000003080", "0002009906");
    mapping.put("60050000_0001029204", "0002782254");
    mapping.put("60050000_0000003002", "0001367924");
    mapping.put("60050000_0000123456", "0001362826");
    mapping.put("60050000_0000002535", "0001119897");
    mapping.put("60050000_0000005500", "0001375703");
    mapping.put("66020020_4002401000", "7495500967");
    mapping.put("66020020_4000604100", "0002810030");
    mapping.put("66020020_4002015800", "7495530102");
    mapping.put("66020020_4003746700", "7495501485");
    mapping.put("66050000_0000086567", "0001364934");
    mapping.put("66050000_0000086345", "7402046641");
    mapping.put("66050000_0000085304", "7402045439");
    mapping.put("66050000_0000085990", "7402051588");
    mapping.put("86050000_0000001016", "7461500128");
    mapping.put("86050000_0000003535", "7461505611");
    mapping.put("86050000_0000002020", "7461500018");
    mapping.put("86050000_0000004394", "7461505714");
  }

  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    // Padding must come before the lookup because every key holds a ten-digit account. An account
    // given as 35000 with bank code 55050000 becomes 0000035000 and matches.
    kto = prefixZeros(kto, 10);
    String mapped = mapping.get(blz + "_"  + kto);
    if(mapped != null) {
      kto = mapped;
      blz = "60050101";
      // Master data is reloaded for the new bank code because the base rule receives stammdaten
      // together with blz. The caller's data belongs to the old bank code.
      stammdaten = utils.getStammdaten(blz);
    }
    return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
  }
}
