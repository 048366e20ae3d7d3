/*
 * Forces blz to 50020200 before the general IBANRule000000 calculation and keeps kto as given. A
 * result is marked with returnCode "15" only when blz had to be changed.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule000800 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        // stammdaten is reloaded for the new blz so the base rule works with data that matches it.
        if (!"50020200".equals(blz)) { blz="50020200"; returnCode="15"; stammdaten=utils.getStammdaten(blz); }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }
    }
