/*
 * For blz 39060180 only, pads kto and replaces it with a table value on a hit before the general
 * IBANRule000000 calculation. Other blz values keep kto exactly as given.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001800 extends IBANRule000000
    {
    /**
     * Replacement values are not padded and vary in length, e.g. "0000000556" maps to the
     * nine-digit "120440110".
     */
    private static Map<String,String> mapping=new HashMap<>();

    static  {
        mapping.put("0000000556", "120440110");
        mapping.put("5435435430", "543543543");
        mapping.put("0000002157", "121787016");
        mapping.put("0000009800", "120800019");
        mapping.put("0000202050", "1221864014");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        if ("39060180".equals(blz)) { kto=prefixZeros(kto, 10); String mapped=mapping.get(kto);
        if (mapped!=null) kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
