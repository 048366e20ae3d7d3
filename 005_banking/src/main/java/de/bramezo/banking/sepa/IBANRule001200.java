/*
 * Forces blz to 50050000, reloading stammdaten for it, before the general IBANRule000000
 * calculation. The result's returnCode is overwritten with "15" only when blz was changed.
 */
package de.bramezo.banking.sepa;

public class IBANRule001200 extends IBANRule000000
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        if (!"50050000".equals(blz)) { blz="50050000"; returnCode="15"; stammdaten=utils.getStammdaten(blz); }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }
    }
