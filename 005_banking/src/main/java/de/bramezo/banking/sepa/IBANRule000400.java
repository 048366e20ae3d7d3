/*
 * Replaces a fixed set of account numbers with others before building the IBAN through
 * IBANRule000000. Other accounts pass through apart from zero padding.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule000400 {

    /**
     * Filled once by the static block; keys and values are 10-digit strings.
     */
    private static Map<String, String> mapping = new HashMap<>();

    static {
        mapping.put("0000000135", "0990021440");
        mapping.put("0000001111", "6600012020");
        mapping.put("0000001900", "0920019005");
        mapping.put("0000007878", "0780008006");
        mapping.put("0000008888", "0250030942");
        mapping.put("0000009595", "1653524703");
        mapping.put("0000097097", "0013044150");
        mapping.put("0000112233", "0630025819");
        mapping.put("0000336666", "6604058903");
        mapping.put("0000484848", "0920018963");
    }
    
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
        // Pads to 10 digits to match the keys, so 135 becomes 0000000135; the padded form is
        // passed on either way.
        while (kto.length() < 10) {
            kto = "0" + kto;
        }
        String mapped = mapping.get(kto);
        if (mapped != null) {
            //es wird eine Kontonummer abgebildet
            kto = mapped;
        }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
    }
}
