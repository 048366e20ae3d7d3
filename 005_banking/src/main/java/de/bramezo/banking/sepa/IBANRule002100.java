/*
 * Accepts only kto values with 6, 7, 9 or 10 significant digits. It then forces blz to 36020030,
 * reloading stammdaten, before the general IBANRule000000 calculation; no returnCode is set here.
 */
package de.bramezo.banking.sepa;

public class IBANRule002100 extends IBANRule000000
    {
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        //only account numbers with 6, 7, 9 or 10 significant digits are accepted
        int pz=countPrefixZeros(kto);
        // Leading zeros do not count, e.g. "00012345" gives 5 and is refused.
        int l=kto.length()-pz;
        if (l!=6&&l!=7&&l!=9&&l!=10) throw new NoIBANRuleException("Kontonummer laut IBAN Regel ungültig. (nicht 6,7,9 oder 10 stellig)");
        if (!"36020030".equals(blz)) { blz="36020030"; stammdaten=utils.getStammdaten(blz); }
        return IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        }
    }
