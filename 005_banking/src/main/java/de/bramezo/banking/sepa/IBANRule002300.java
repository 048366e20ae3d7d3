/*
 * For blz 26590025, kto "700" (padded to "0000000700") is replaced by "1000700800" before the
 * general IBANRule000000 calculation. Other kto or blz values pass through; padding happens only
 * under that blz.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule002300 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    static  {
        mapping.put("0000000700", "1000700800");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        if ("26590025".equals(blz)) { kto=prefixZeros(kto, 10); String mapped=mapping.get(kto);
        if (mapped!=null) kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
