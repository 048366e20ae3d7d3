/*
 * Replaces any bank code in a fixed set with 28020050 and reloads the master data for that code.
 * It delegates IBAN generation to IBANRule000000 and sets return code 15 when the code was
 * replaced. Other codes pass through untouched.
 */
package de.bramezo.banking.sepa;

import java.util.HashSet;
import java.util.Set;

public class IBANRule003900 extends IBANRule000000
{
  /**
   * Bank codes this rule redirects; the static block fills it once, and afterwards it is only
   * read.
   */
  private static Set<String> blzToMap = new HashSet<>();
  static
  {
    blzToMap.add("25621327");
    blzToMap.add("26520017");
    blzToMap.add("26521703");
    blzToMap.add("26522319");
    blzToMap.add("26620010");
    blzToMap.add("26621413");
    blzToMap.add("26720028");
    blzToMap.add("28021002");
    blzToMap.add("28021301");
    blzToMap.add("28021504");
    blzToMap.add("28021623");
    blzToMap.add("28021705");
    blzToMap.add("28021906");
    blzToMap.add("28022015");
    blzToMap.add("28022412");
    blzToMap.add("28022511");
    blzToMap.add("28022620");
    blzToMap.add("28022822");
    blzToMap.add("28023224");
    blzToMap.add("28023325");
    blzToMap.add("28220026");
    blzToMap.add("28222208");
    blzToMap.add("28222621");
    blzToMap.add("28320014");
    blzToMap.add("28321816");
    blzToMap.add("28420007");
    blzToMap.add("28421030");
    blzToMap.add("28520009");
    blzToMap.add("28521518");
    blzToMap.add("29121731");
  }
  
  public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
  {
    String returnCode = null;
    SEPAUtils.IBANBankverbindung bv = null;
    if(blzToMap.contains(blz))
    {
      blz = "28020050";
      returnCode = "15"; 
      stammdaten = utils.getStammdaten(blz);
    }
    bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    if(returnCode != null)
    {
      // Written after delegation, so it overrides the return code already held in the result.
      bv.returnCode = returnCode; 
    }
    return bv;
  }
}
