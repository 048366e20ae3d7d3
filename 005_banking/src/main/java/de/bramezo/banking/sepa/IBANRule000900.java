/*
 * Redirects blz 68351976 to 68351557, and only in that case swaps a leading "1116" in kto for
 * "3047", e.g. "1116500" becomes "3047500". All other input passes straight to IBANRule000000.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule000900 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        // The prefix test runs on kto as passed, without zero padding.
        if ("68351976".equals(blz)) { if (kto.startsWith("1116")) kto="3047"+kto.substring(4); blz="68351557"; stammdaten=utils.getStammdaten(blz); }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
