/*
 * Builds an IBAN by the ISO 7064 mod 97-10 check digit scheme and takes the BIC from the bank's
 * master data. For flagged records it first replaces the BLZ with that of the last successor.
 * IBANRule000200, 000300 and 000400 delegate to it after their own checks. The other static
 * methods are stateless digit helpers on int arrays and strings.
 */
package de.bramezo.banking.sepa;

import java.math.BigInteger;

public class IBANRule000000 {
    /**
     * stammdaten may be null; then the given BLZ is used and no BIC or returnCode is set. utils is
     * not read.
     */
    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
        BlzBicDaten std = stammdaten;
        if (stammdaten != null) {
            while (std.getFolgeBlzBicDaten() != null) {
                std = std.getFolgeBlzBicDaten();
            }
            // The flags come from the first record, but the replacement BLZ comes from the chain's
            // last one.
            if (stammdaten.getLoeschKennzeichen().equals("1") || "D".equals(stammdaten.getAenderungsKennzeichen())) {
                //Die BLZ ist "geloescht" oder gilt nicht mehr fuer IBAN 
                blz = "" + std.getBLZ();
            }
        }
        SEPAUtils.IBANBankverbindung bankverbindung = null;
        if (land.length() != 2) {
            throw new IllegalArgumentException("Land hat nicht genau 2 Stellen");
        }
        land = land.toUpperCase();
        StringBuilder sb = new StringBuilder(40);
        int x;
        // Length limits and zero padding apply only to DE; other countries use kto and blz as
        // given.
        if ("DE".endsWith(land)) {
            if (kto.length() > 10) {
                throw new IllegalArgumentException("Kontonummer darf nicht mehr als 10 Stellen haben");
            }
            if (blz.length() > 8) {
                throw new IllegalArgumentException("BLZ darf nicht mehr als 8 Stellen haben");
            }
        }
        if ("DE".endsWith(land)) {
            // For example, blz 1234 becomes 00001234 and kto 987 becomes 0000000987.
            x = 8 - blz.length();
            for (int i = 0; i < x; i++) {
                sb.append("0");
            }
        }
        sb.append(blz);
        if ("DE".endsWith(land)) {
            x = 10 - kto.length();
            for (int i = 0; i < x; i++) {
                sb.append("0");
            }
        }
        sb.append(kto);
        // Each letter maps to its position plus 10 (A=10, Z=35), so DE appends 1314.
        x = land.charAt(0) - 'A' + 10;
        sb.append(x);
        x = land.charAt(1) - 'A' + 10;
        sb.append(x);
        // The zeros stand in for the check digits; the 24-digit DE string is too long for long,
        // hence BigInteger.
        sb.append("00");
        BigInteger prf = new BigInteger(sb.toString());
        prf = prf.mod(new BigInteger("97"));
        // The remainder is 0..96, so rest is 2..98; a remainder of 96 gives 2, which is padded
        // below to 02.
        int rest = 98 - prf.intValue();
        sb.insert(0, rest);
        if (rest < 10) {
            sb.insert(0, 0);
        }
        sb.insert(0, land);
        // Drops the six trailing helper digits (four for the country, two zeros), leaving 22
        // characters for DE.
        sb.setLength(sb.length() - 6);
        bankverbindung = new SEPAUtils.IBANBankverbindung();
        bankverbindung.IBAN = sb.toString();
        if (stammdaten != null) {
            bankverbindung.BIC = std.getBIC();
            // returnCode is 14 when the first record has loeschKennzeichen 1 and no successor, and
            // 13 when it has one.
            if (stammdaten.getFolgeBlzBicDaten() == null && stammdaten.getLoeschKennzeichen().equals("1")) {
                bankverbindung.returnCode = "14";
            }
            if (stammdaten.getFolgeBlzBicDaten() != null && stammdaten.getLoeschKennzeichen().equals("1")) {
                bankverbindung.returnCode = "13";
            }
        }
        return bankverbindung;
    }

    /**
     * Turns startIndex, counted from the right, into an index, then multiplies digits leftwards by
     * is in place. For example, [1,2,3] with is [2,1] and start 0 becomes [1,2,6] and returns 8.
     */
    static int multiplyFromRight(int[] number, int[] is, int startIndex) {
        startIndex = (number.length - startIndex) - 1;
        int sum = 0;
        for (int i = startIndex, c = 0; i >= 0 && c < is.length; i--, c++) {
            number[i] *= is[c];
            sum += number[i];
        }
        return sum;
    }

    static int[] getNumberAsArray(String number) {
        int[] splitNumbers = new int[number.length()];
        for (int i = 0; i < splitNumbers.length; i++) {
            splitNumbers[i] = number.charAt(i) - '0';
        }
        return splitNumbers;
    }

    /**
     * Returns the same array if the length already fits, else a zero-prefixed copy; an array
     * longer than length makes arraycopy throw.
     */
    static int[] prefixZeros(final int[] array, final int length) {
        if (array.length == length) {
            return array;
        }
        int[] extended = new int[length];
        System.arraycopy(array, 0, extended, length - array.length, array.length);
        return extended;
    }

    static int[] postfixZeros(final int[] array, final int length) {
        if (array.length == length) {
            return array;
        }
        int[] extended = new int[length];
        System.arraycopy(array, 0, extended, 0, array.length);
        return extended;
    }

    /**
     * An all-zero array counts as its full length.
     */
    static int countPostfixZeros(final int[] number) {
        int zeros = 0;
        for (int i = number.length - 1; i >= 0; i--) {
            if (number[i] != 0) {
                break;
            }
            zeros++;
        }
        return zeros;
    }

    static int countPrefixZeros(final int[] number) {
        int zeros = 0;
        for (int i = 0; i < number.length; i++) {
            if (number[i] != 0) {
                break;
            }
            zeros++;
        }
        return zeros;
    }

    static int countPrefixZeros(final String number) {
        int zeros = 0;
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) != '0') {
                break;
            }
            zeros++;
        }
        return zeros;
    }

    /**
     * Works in a single pass and in place, so 99 becomes 18, not 9.
     */
    static void quersummen(int[] number) {
        for (int i = 0; i < number.length; i++) {
            if (number[i] > 9) {
                number[i] = quersumme(number[i]);
            }
        }
    }

    static int quersumme(int zahl) {
        int quersumme = 0;
        while (zahl > 0) { // Solange Zahl > 0
            quersumme += zahl % 10; // Letzte Ziffer wird auf Gesamtsumme aufaddiert
            zahl /= 10; // Zahl wird um die letzte Stelle verkuerzt
        }
        return quersumme;
    }

    static int sum(final int[] number, final int endIndex) {
        return sum(number, 0, endIndex);
    }

    /**
     * endIndex is exclusive and capped at the array length.
     */
    static int sum(final int[] number, final int startindex, final int endIndex) {
        int sum = 0;
        for (int i = startindex; i < endIndex && i < number.length; i++) {
            sum += number[i];
        }
        return sum;
    }

    /**
     * Strings longer than length come back unchanged.
     */
    static String prefixZeros(String str, int length) {
        if (str.length() == length) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    static String postfixZeros(String str, int length) {
        if (str.length() == length) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.toString();
    }

}
