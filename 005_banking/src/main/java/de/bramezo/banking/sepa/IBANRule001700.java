/*
 * Pads every kto to the ten-character key form and, on a table hit, swaps in a replacement before
 * the general IBANRule000000 calculation, whatever the blz. The base rule's returnCode is kept.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule001700 extends IBANRule000000
    {
    /**
     * Two keys, "0000000100" and "0000909090", map to the same value, so both inputs produce the
     * same account. All values are ten characters, so mapped kto stays in padded form.
     */
    private static Map<String,String> mapping=new HashMap<>();

    static {
        mapping.put("0000000100", "2009090013");
        mapping.put("0000000111", "2111111017");
        mapping.put("0000000240", "2100240010");
        mapping.put("0000004004", "2204004016");
        mapping.put("0000004444", "2044444014");
        mapping.put("0000006060", "2016060014");
        mapping.put("0000102030", "1102030016");
        mapping.put("0000333333", "2033333016");
        mapping.put("0000909090", "2009090013");
        mapping.put("0050005000", "5000500013");
        }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        kto=prefixZeros(kto, 10);
        String mapped=mapping.get(kto);
        if (mapped!=null) { kto=mapped; }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
