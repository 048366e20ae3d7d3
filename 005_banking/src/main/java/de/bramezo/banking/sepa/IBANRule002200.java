/*
 * For blz 43060967, kto "1111111" (padded to "0001111111") is replaced by "2222200000" before the
 * general IBANRule000000 calculation. Other kto or blz values pass through; padding happens only
 * under that blz.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule002200 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    static  {
        mapping.put("0001111111","2222200000");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        if ("43060967".equals(blz)) { kto=prefixZeros(kto, 10); String mapped=mapping.get(kto);
        if (mapped!=null) kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
