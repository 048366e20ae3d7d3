/*
 * Generates the IBAN through IBANRule000000 unchanged, then overrides only the BIC when the passed
 * bank code belongs to a fixed set. The account number and bank code are never modified here, so
 * the IBAN is exactly what the base rule returns. The set is built once when the class loads and
 * is only read by the method, so lookups need no further setup.
 */
package de.bramezo.banking.sepa;

import java.util.HashSet;
import java.util.Set;

public class IBANRule004500 extends IBANRule000000
{
  /**
   * Bank codes whose result gets the fixed BIC. As a HashSet it matches by exact string, and a
   * duplicate addition would be harmless.
   */
  private static Set<String> blzs = new HashSet<>();
  static
  {
    // Entries run in groups of six and together cover 50210130 to 50210189 and 50510120 to
    // 50510180, each written as an eight-character string.
    blzs.add("50210130");
    blzs.add("50210150");
    blzs.add("50210170");
    blzs.add("50510120");
    blzs.add("50510140");
    blzs.add("50510160");
    blzs.add("50210131");
    blzs.add("50210151");
    blzs.add("50210171");
    blzs.add("50510121");
    blzs.add("50510141");
    blzs.add("50510161");
    blzs.add("50210132");
    blzs.add("50210152");
    blzs.add("50210172");
    blzs.add("50510122");
    blzs.add("50510142");
    blzs.add("50510162");
    blzs.add("50210133");
    blzs.add("50210153");
    blzs.add("50210173");
    blzs.add("50510123");
    blzs.add("50510143");
    blzs.add("50510163");
    blzs.add("50210134");
    blzs.add("50210154");
    blzs.add("50210174");
    blzs.add("50510124");
    blzs.add("50510144");
    blzs.add("50510164");
    blzs.add("50210135");
    blzs.add("50210155");
    blzs.add("50210175");
    blzs.add("50510125");
    blzs.add("50510145");
    blzs.add("50510165");
    blzs.add("50210136");
    blzs.add("50210156");
    blzs.add("50210176");
    blzs.add("50510126");
    blzs.add("50510146");
    blzs.add("50510166");
    blzs.add("50210137");
    blzs.add("50210157");
    blzs.add("50210177");
    blzs.add("50510127");
    blzs.add("50510147");
    blzs.add("50510167");
    blzs.add("50210138");
    blzs.add("50210158");
    blzs.add("50210178");
    blzs.add("50510128");
    blzs.add("50510148");
    blzs.add("50510168");
    blzs.add("50210139");
    blzs.add("50210159");
    blzs.add("50210179");
    blzs.add("50510129");
    blzs.add("50510149");
    blzs.add("50510169");
    blzs.add("50210140");
    blzs.add("50210160");
    blzs.add("50210180");
    blzs.add("50510130");
    blzs.add("50510150");
    blzs.add("50510170");
    blzs.add("50210141");
    blzs.add("50210161");
    blzs.add("50210181");
    blzs.add("50510131");
    blzs.add("50510151");
    blzs.add("50510171");
    blzs.add("50210142");
    blzs.add("50210162");
    blzs.add("50210182");
    blzs.add("50510132");
    blzs.add("50510152");
    blzs.add("50510172");
    blzs.add("50210143");
    blzs.add("50210163");
    blzs.add("50210183");
    blzs.add("50510133");
    blzs.add("50510153");
    blzs.add("50510173");
    blzs.add("50210144");
    blzs.add("50210164");
    blzs.add("50210184");
    blzs.add("50510134");
    blzs.add("50510154");
    blzs.add("50510174");
    blzs.add("50210145");
    blzs.add("50210165");
    blzs.add("50210185");
    blzs.add("50510135");
    blzs.add("50510155");
    blzs.add("50510175");
    blzs.add("50210146");
    blzs.add("50210166");
    blzs.add("50210186");
    blzs.add("50510136");
    blzs.add("50510156");
    blzs.add("50510176");
    blzs.add("50210147");
    blzs.add("50210167");
    blzs.add("50210187");
    blzs.add("50510137");
    blzs.add("50510157");
    blzs.add("50510177");
    blzs.add("50210148");
    blzs.add("50210168");
    blzs.add("50210188");
    blzs.add("50510138");
    blzs.add("50510158");
    blzs.add("50510178");
    blzs.add("50210149");
    blzs.add("50210169");
    blzs.add("50210189");
    blzs.add("50510139");
    blzs.add("50510159");
    blzs.add("50510179");
    blzs.add("50510180");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    SEPAUtils.IBANBankverbindung bv = null;
    // The base call runs first, so any NoIBANRuleException or IBANException it throws propagates
    // before the BIC is touched.
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    // BLZ übergeben -> BIC ändern
    if(blzs.contains(blz))
    {
      // Reached only for codes in blzs, such as 50210155; a code like 50210190 keeps the BIC
      // produced by the base rule.
      bv.BIC = "ESSEDE5FXXX";
    }
    // Returns the base result object itself, changed in place when the BIC was overridden.
    return bv;
  }
}
