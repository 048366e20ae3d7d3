/*
 * Pads kto to the ten-character key form and swaps it for the table value on a hit, e.g. "1000"
 * becomes "8010001", whatever the blz. blz and returnCode are left to IBANRule000000 for every
 * input.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001100 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    static
        {
        mapping.put("0000001000", "8010001");
        mapping.put("0000047800", "47803");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        kto=prefixZeros(kto, 10);
        String mapped=mapping.get(kto);
        if (mapped!=null) { kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
