/*
 * Pads kto, redirects blz 50050222 to 50050201 with returnCode "15", and runs the general rule.
 * For two kto values under 50050201, it then replaces the computed IBAN with a fixed one and sets
 * returnCode "01".
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001000 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        kto=prefixZeros(kto, 10);
        if ("50050222".equals(blz)) { returnCode="15"; blz="50050201"; stammdaten=utils.getStammdaten(blz); }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        // Tested against the final blz, so this covers both input given as 50050201 and input
        // redirected from 50050222. The base call must still succeed, since its exceptions
        // propagate.
        if ("50050201".equals(blz)&&"0000800000".equals(kto)) { returnCode="01"; bv.IBAN="DE89500502010000180802"; }
        if ("50050201".equals(blz)&&"0000002000".equals(kto)) { returnCode="01"; bv.IBAN="DE42500502010000222000"; }
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }
    }
