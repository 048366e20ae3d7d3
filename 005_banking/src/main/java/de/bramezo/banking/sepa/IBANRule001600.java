/*
 * For blz 37160087, kto "300000" (padded to "0000300000") is replaced by "18128012" before the
 * general IBANRule000000 calculation. Any other kto or blz passes through; padding happens only
 * under that blz.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001600 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    static  {
        mapping.put("0000300000", "18128012");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        if ("37160087".equals(blz)) { kto=prefixZeros(kto, 10); String mapped=mapping.get(kto);
        if (mapped!=null) kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
