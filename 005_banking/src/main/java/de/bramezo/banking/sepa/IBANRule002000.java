/*
 * Validates and reshapes kto before the general IBANRule000000 calculation. One fixed kto under
 * 50070010 is replaced first. After that, blz 12070070 and 12070088 skip every check, and 10020000
 * is refused outright. For other blz values whose check method is "63" or "C7", short numbers are
 * shifted two places left and tested with isValid_63. Every non-exempt kto must end with 7 to 9
 * significant digits.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

public class IBANRule002000 extends IBANRule000000
    {
    private static Map<String,String> mapping=new HashMap<>();

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException,IBANException
        {
        String returnCode=null;
        SEPAUtils.IBANBankverbindung bv=null;
        // Compared in padded form, so "9999" and "0000009999" both match; the replacement is
        // unpadded.
        if (prefixZeros(kto, 10).equals("0000009999")&&"50070010".equals(blz)) { kto="92777202"; }
        if (!"12070070".equals(blz)&&!"12070088".equals(blz))
            {
            if ("10020000".equals(blz)) throw new NoIBANRuleException("BLZ für Umrechnung gesperrt: "+kto+"; "+blz);
            kto=prefixZeros(kto, 10);
            int[] number=getNumberAsArray(kto);
            int prefixZeros=countPrefixZeros(number);
            if (stammdaten.getPruefVerfahren().equals("63")||stammdaten.getPruefVerfahren().equals("C7"))
                {
                // Significant digits are 10 minus the leading zeros. Four or fewer, or a full 10,
                // are rejected.
                if (number.length-prefixZeros<=4||prefixZeros==0) throw new IBANException("Illegal Kontonummer: "+kto+"; "+blz);
                //short numbers: drop two leading zeros, pad with zeros on the right and check again
                else if (number.length-prefixZeros<7) { kto=kto.substring(2); kto=postfixZeros(kto,10); number=getNumberAsArray(kto); if (!isValid_63(number)) throw new IBANException("Illegal Kontonummer: "+kto+"; "+blz); }
                else if (number.length-prefixZeros==7)
                    {
                    //a valid 7-digit number is replaced by its shifted form only if that is valid too
                    if (isValid_63(number))
                        {
                        String ktolang=kto.substring(2); ktolang=postfixZeros(ktolang,10); number=getNumberAsArray(ktolang);
                        if (isValid_63(number)) kto=ktolang;
                        }
                    else { kto=kto.substring(2); kto=postfixZeros(kto,10); number=getNumberAsArray(kto); if (!isValid_63(number)) throw new IBANException("Illegal Kontonummer: "+kto+"; "+blz); }
                    }
                else if (number.length-prefixZeros==8||number.length-prefixZeros==9)
                    {
                    if (!isValid_63(number)) throw new IBANException("Illegal Kontonummer: "+kto+"; "+blz);
                    }
                }
            prefixZeros=countPrefixZeros(number);
            // Worked example: "123456" pads to "0000123456" (6 digits) and shifts to "0012345600".
            // If that is valid, it has 2 leading zeros, so its 8 digits pass here.
            if (number.length-prefixZeros<7||number.length-prefixZeros>9) throw new IBANException("Illegal Kontonummer: "+kto+"; "+blz);
            }
        bv=IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        if (returnCode!=null) bv.returnCode=returnCode;
        return bv;
        }

    /**
     * Pads to ten digits and requires index 0 to be zero. Digits 2, 4 and 6 are replaced by
     * quersumme of twice their value, and digits 1 to 6 are summed. Index 7 must then hold 10
     * minus sum mod 10, with 10 becoming 0: a sum of 23 needs 7 there, and a sum of 30 needs 0.
     */
    private final static boolean isValid_63(int[] number)
        {
        number=prefixZeros(number, 10);
        if (number[0]!=0) return false;
        number[6]=quersumme(number[6]*2);
        number[4]=quersumme(number[4]*2);
        number[2]=quersumme(number[2]*2);
        int sum=number[1]+number[2]+number[3]+number[4]+number[5]+number[6];
        int pruefziffer=10-sum%10;
        if (pruefziffer==10) pruefziffer=0;
        if (pruefziffer==number[number.length-3]) return true;
        return false;
        }
    }
