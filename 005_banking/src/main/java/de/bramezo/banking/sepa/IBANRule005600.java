/*
 * Screens accounts at a fixed set of bank codes and substitutes fixed IBANs for a short list of
 * special accounts. A key is formed from kto, padded to ten digits only for listed bank codes. A
 * key found in mapping passes the check; otherwise a listed bank code with an account shorter than
 * ten characters or beginning with 0 is refused. Accepted input goes through the base rule, and
 * for a mapped key the generated IBAN is then overwritten with the stored one and return code 01
 * is set.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IBANRule005600 extends IBANRule000000 {
    /**
     * Bank codes for which short or zero-leading accounts are refused and for which kto is padded
     * before the lookup. Any other bank code skips both steps.
     */
    private static Set<String> blzs = new HashSet<String>();
    /**
     * Maps a ten-digit account to a complete 22-character German IBAN that replaces the generated
     * one. Keys carry no bank code, so a ten-digit kto equal to a key matches at any bank code.
     * The stored IBAN may also name a different bank: 0000000036 gives DE29380101111010240003,
     * whose bank code part is 38010111.
     */
    private static Map<String, String> mapping = new HashMap<String, String>();

    static {
        blzs.add("10010111");
        blzs.add("26510111");
        blzs.add("36210111");
        blzs.add("48010111");
        blzs.add("59010111");
        blzs.add("70010111");
        blzs.add("13010111");
        blzs.add("27010111");
        blzs.add("37010111");
        blzs.add("50010111");
        blzs.add("60010111");
        blzs.add("72010111");
        blzs.add("16010111");
        blzs.add("28010111");
        blzs.add("38010111");
        blzs.add("50510111");
        blzs.add("63010111");
        blzs.add("75010111");
        blzs.add("20010111");
        blzs.add("29010111");
        blzs.add("39010111");
        blzs.add("51010111");
        blzs.add("65310111");
        blzs.add("76010111");
        blzs.add("21010111");
        blzs.add("29210111");
        blzs.add("40010111");
        blzs.add("51310111");
        blzs.add("66010111");
        blzs.add("79010111");
        blzs.add("21210111");
        blzs.add("30010111");
        blzs.add("41010111");
        blzs.add("51410111");
        blzs.add("66610111");
        blzs.add("79510111");
        blzs.add("23010111");
        blzs.add("31010111");
        blzs.add("42010111");
        blzs.add("52010111");
        blzs.add("67010111");
        blzs.add("81010111");
        blzs.add("25010111");
        blzs.add("33010111");
        blzs.add("42610112");
        blzs.add("54210111");
        blzs.add("67210111");
        blzs.add("82010111");
        blzs.add("25410111");
        blzs.add("35010111");
        blzs.add("43010111");
        blzs.add("55010111");
        blzs.add("68010111");
        blzs.add("86010111");
        blzs.add("25910111");
        blzs.add("35211012");
        blzs.add("44010111");
        blzs.add("57010111");
        blzs.add("68310111");
        blzs.add("26010111");
        blzs.add("36010111");
        blzs.add("46010111");
        blzs.add("58510111");
        blzs.add("69010111");

        mapping.put("0000000036", "DE29380101111010240003");
        mapping.put("0000000050", "DE55480101111328506100");
        mapping.put("0000000099", "DE26430101111826063000");
        mapping.put("0000000110", "DE52250101111015597802");
        mapping.put("0000000240", "DE13380101111010240000");
        mapping.put("0000000333", "DE15380101111011296100");
        mapping.put("0000000555", "DE54100101111600220800");
        mapping.put("0000000556", "DE42390101111000556100");
        mapping.put("0000000606", "DE70250101111967153801");
        mapping.put("0000000700", "DE92265101111070088000");
        mapping.put("0000000777", "DE72250101111006015200");
        mapping.put("0000000999", "DE83380101111010240001");
        mapping.put("0000001234", "DE91250101111369152400");
        mapping.put("0000001313", "DE48570101111017500000");
        mapping.put("0000001888", "DE81370101111241113000");
        mapping.put("0000001953", "DE30250101111026500901");
        mapping.put("0000001998", "DE47670101111547620500");
        mapping.put("0000002007", "DE62250101111026500907");
        mapping.put("0000004004", "DE45370101111635100100");
        mapping.put("0000004444", "DE88670101111304610900");
        mapping.put("0000005000", "DE20250101111395676000");
        mapping.put("0000005510", "DE96290101111611754300");
        mapping.put("0000006060", "DE43500101111000400200");
        mapping.put("0000006800", "DE02670101111296401301");
        mapping.put("0000055555", "DE13380101111027758200");
        mapping.put("0000060000", "DE98500101111005007001");
        mapping.put("0000066666", "DE10200101111299807801");
        mapping.put("0000102030", "DE59370101111837501600");
        mapping.put("0000121212", "DE48700101111249461502");
        mapping.put("0000130500", "DE78300101111413482100");
        mapping.put("0000202020", "DE24370101111213431002");
        mapping.put("0000414141", "DE59380101111010555101");
        mapping.put("0000666666", "DE49200101111798758900");
        mapping.put("0005000000", "DE62370101111403124100");
        mapping.put("0500500500", "DE17600101111045720000");
    }

    public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten, SEPAUtils utils) throws NoIBANRuleException, IBANException {
        String returnCode = null;
        // This test must come before the refusal, because every key is ten digits with a leading
        // zero and would otherwise be refused. For listed bank codes a shorter kto is padded with
        // leading zeros to ten characters before the lookup.
        String key = kto;
        if (blzs.contains(blz) && kto.length() < 10) {
            // For blz 10010111 and kto 36, substring(2) of ten zeros leaves eight zeros, so the
            // key is 0000000036. An empty kto gives 0000000000, which is not a key and is refused
            // below.
            key = "0000000000".substring(kto.length()) + kto;
        }
        if (mapping.containsKey(key)) {
            //Kontonummer hat eine feste IBAN-Zuordnung und ist daher erlaubt
        } else if (blzs.contains(blz) && (kto.length() < 10 || kto.charAt(0) == '0')) {
            throw new NoIBANRuleException("Diese Kontonummer ist nicht erlaubt.");
        }
        SEPAUtils.IBANBankverbindung bv = null;
        // Base generation runs even for mapped keys and uses the unpadded kto, so any exception it
        // throws still propagates. For mapped keys, only the IBAN and returnCode of its result are
        // replaced afterwards.
        bv = IBANRule000000.generateIBANBankverbindung(land, kto, blz, stammdaten, utils);
        String iban = mapping.get(key);
        if (iban != null) {
            bv.IBAN = iban;
            returnCode = "01";
        }
        if (returnCode != null) {
            bv.returnCode = returnCode;
        }
        return bv;
    }
}
