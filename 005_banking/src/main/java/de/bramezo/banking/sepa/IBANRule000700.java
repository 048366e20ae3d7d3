/*
 * Rewrites selected account numbers before handing the connection to the general rule in
 * IBANRule000000. The static table maps ten-character, zero-led kto values to replacements. On a
 * hit, the replacement is used and the result's returnCode is overwritten with "01". Otherwise the
 * base result is returned untouched.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule000700 extends IBANRule000000
    {
    /**
     * Keys are all ten characters with leading zeros, so a lookup only matches once kto has the
     * same form. Values are stored without padding and reach the base rule exactly as written.
     */
    private static Map<String,String> mapping=new HashMap();

    static {
        mapping.put("0000000111", "1115");
        mapping.put("0000000221", "23002157");
        mapping.put("0000001888", "18882068");
        mapping.put("0000002006", "1900668508");
        mapping.put("0000002626", "1900730100");
        mapping.put("0000003004", "1900637016");
        mapping.put("0000003636", "23002447");
        mapping.put("0000004000", "4028");
        mapping.put("0000004444", "17368");
        mapping.put("0000005050", "73999");
        mapping.put("0000008888", "1901335750");
        mapping.put("0000030000", "9992959");
        mapping.put("0000043430", "1901693331");
        mapping.put("0000046664", "1900399856");
        mapping.put("0000055555", "34407379");
        mapping.put("0000102030", "1900480466");
        mapping.put("0000151515", "57762957");
        mapping.put("0000222222", "2222222");
        mapping.put("0000300000", "9992959");
        mapping.put("0000333333", "33217");
        mapping.put("0000414141", "92817");
        mapping.put("0000606060", "91025");
        mapping.put("0000909090", "90944");
        mapping.put("0002602024", "5602024");
        mapping.put("0003000000", "9992959");
        mapping.put("0007777777", "2222222");
        mapping.put("0008090100", "38901");
        mapping.put("0014141414", "43597665");
        mapping.put("0015000023", "15002223");
        mapping.put("0015151515", "57762957");
        mapping.put("0022222222", "2222222");
        mapping.put("0200820082", "1901783868");
        mapping.put("0222220022", "2222222");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        // Brings kto to the key form first, e.g. "111" becomes "0000000111", which then maps to
        // "1115" and sets returnCode "01".
        kto=prefixZeros(kto, 10);
        String mapped=mapping.get(kto);
        if (mapped!=null) { kto=mapped; returnCode="01"; }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        // Only set on a table hit; a miss keeps whatever returnCode the base rule produced.
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }
    }
