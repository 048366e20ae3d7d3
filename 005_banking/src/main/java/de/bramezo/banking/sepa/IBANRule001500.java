/*
 * For blz 37060193 only, pads kto and replaces it with a table value on a hit before the general
 * IBANRule000000 calculation. Other blz values pass through with kto untouched.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001500 extends IBANRule000000
    {
    /**
     * Replacement values are themselves ten characters, so a mapped kto reaches the base rule
     * already padded, e.g. "556" becomes "0000000556" and then "0000101010".
     */
    private static Map<String,String> mapping=new HashMap<>();

    static  {
        mapping.put("0000000094", "3008888018");
        mapping.put("0000000556", "0000101010");
        mapping.put("0000000888", "0031870011");
        mapping.put("0000004040", "4003600101");
        mapping.put("0000005826", "1015826017");
        mapping.put("0000025000", "0025000110");
        mapping.put("0000393393", "0033013019");
        mapping.put("0000444555", "0032230016");
        mapping.put("0000603060", "6002919018");
        mapping.put("0002120041", "0002130041");
        mapping.put("0080868086", "4007375013");
        mapping.put("0400569017", "4000569017");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        if ("37060193".equals(blz))
            {
            kto=prefixZeros(kto, 10);
            String mapped=mapping.get(kto);
            if (mapped!=null) kto=mapped;
            }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        // returnCode stays null here, so the caller sees the base rule's returnCode.
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }
    }
