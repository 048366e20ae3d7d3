/*
 * Runs a fixed batch of account-number checks through KontonummerCheck.valid and reports how long
 * the batch took. main waits, records a start time, calls run once, then prints the elapsed
 * milliseconds together with the static counter. run feeds several hundred literal pairs of
 * account number and method code into test, plus a few triples that add a bank code. The
 * two-argument test forwards to the three-argument one with a null bank code. The three-argument
 * test is the single place that bumps counter and calls the checker, and it prints a line only
 * when a check returns false.
 */
package de.bramezo.banking.sepa;

/**
 * Holds no per-instance state: everything is static and driven from main, so the class is used as
 * a command-line program and never instantiated. Nothing here asserts or exits with a failure
 * code. A failed check only shows up as a printed line, and a run with no failures prints just the
 * timing line.
 */
public class KtoCheckTest
{
    /**
     * Number of checks performed since the class was loaded, incremented once per three-argument
     * test call whatever the result. It is never reset, so several calls to run in one process add
     * up. One pass gives 783, because run makes one call per line from its first check to its
     * last; two passes would give 1566. It is read and written only on the thread running main.
     */
    private static long counter = 0;

    /**
     * Entry point; the command-line arguments are ignored. InterruptedException from the sleep is
     * declared rather than caught, so an interrupt during the pause ends the program before any
     * check runs.
     */
    public static void main(String args[]) throws InterruptedException
    {
        // Short pause before the timed run starts
        Thread.sleep(3000);

        // System.currentTimeMillis is wall-clock time with millisecond granularity, so a very fast
        // pass can show 0 or a few ms, and a clock change during the run skews the figure. Failure
        // lines printed by test are written inside the timed section and add to the measured time.
        long start = System.currentTimeMillis();

        // With the bound at 1 the body runs exactly once. Raising it repeats the same fixed list,
        // and counter grows by 783 per pass; for example, a bound of 10 prints 7830 tests
        // performed.
        for (int i = 0; i < 1; i++) {
            // run takes no arguments and returns nothing, so the loop measures only its side
            // effects: the calls to the checker and any printing they cause.
            run();
        }

        // The printed time covers all passes together, and counter is printed as accumulated over
        // them, not per pass.
        long end = System.currentTimeMillis();
        // If one pass took 42 ms, the line reads "Needed time: 42 test performed: 783".
        System.out.println("Needed time: " + (end - start) + " test performed: " + counter);
    }

    /**
     * Calls test once per literal entry, in a fixed order and with no branching, so every entry is
     * checked on every pass even after an earlier one fails. Each call passes an account number as
     * a digit string and a two-character method code, from "00" up through letter-prefixed codes
     * such as "A0" to "C5". Numbers range from two to ten digits, and some carry leading zeros.
     * They are passed exactly as written, so any padding or trimming is left to
     * KontonummerCheck.valid.
     */
    public static void run()
    {
        // The same account number appears in unpadded and zero-padded ten-digit form under one
        // method code, so both spellings go through the checker. The pattern recurs further down,
        // for example under 46, 51, 73 and 76.
        test("10767000", "76");
        test("0010767000", "76");
        test("9290701", "00");
        test("539290858", "00");
        test("1501824", "00");
        test("1280288653", "00");
        test("3003475", "01");
        test("013603339", "01");
        test("101021194", "02");
        test("128014725", "02");
        test("7551", "03");
        test("58710", "03");
        test("34645", "03");
        test("973926", "03");
        test("558174", "03");
        test("113032324", "04");
        test("33177925", "04");
        test("146943", "04");
        test("969176", "04");
        test("1084889", "05");
        test("170817", "05");
        test("2079152", "05");
        test("94012341", "06");
        test("5073321010", "06");
        test("7058122003", "06");
        test("1201000", "09");
        test("12345008", "10");
        test("87654008", "10");
        test("4199910", "10");
        test("5143918", "10");
        test("20072406", "11");
        test("259429", "11");
        test("1203249", "11");
        test("500089801", "13");
        test("1077882", "13");
        test("1056522", "13");
        test("6048599", "13");
        // Most 14 entries are written as ten digits with leading zeros; the seven-digit 4508238
        // among them checks that an unpadded entry is handled under the same code.
        test("0006263690", "14");
        test("0006164641", "14");
        test("0103790142", "14");
        test("0002702592", "14");
        test("4508238", "14");
        test("0101815814", "14");
        test("0302551721", "14");
        test("0205170281", "14");
        test("10102308", "16");
        test("25070", "16");
        test("33960", "16");
        test("0446786040", "17");
        test("850397", "18");
        test("700768", "18");
        test("883494", "18");
        test("0240334000", "19");
        test("0200520016", "19");
        test("1254577554", "19");
        test("0394222849", "19");
        test("0505025809", "20");
        test("200003135", "20");
        test("3552003931", "20");
        test("54541626", "21");
        test("215648", "21");
        test("4540793", "21");
        test("108014800", "22");
        test("114004055", "22");
        test("109020992", "22");
        test("7078", "22");
        test("4476034550", "23");
        test("4811500560", "23");
        test("3161420562", "23");
        test("6333915560", "23");
        test("9307118603", "24");
        test("138301", "24");
        test("1306118605", "24");
        test("0307118608", "24");
        test("904671300", "24");
        test("0037579305", "24");
        test("620010753", "24");
        test("11269759", "24");
        test("521382181", "25");
        test("130050733", "25");
        test("160012007", "25");
        test("101159706", "25");
        test("0123005000", "25");
        test("124241500", "26");
        test("700749300", "26");
        test("0520309001", "26");
        test("1111118111", "26");
        test("0005501024", "26");
        test("528000", "27");
        test("9170895", "27");
        test("101411551", "27");
        test("9020454", "27");
        test("2847169488", "27");
        test("19999000", "28");
        test("9130000201", "28");
        test("11400600", "28");
        test("569969000", "28");
        test("3145863029", "29");
        test("3031275002", "29");
        test("1004616006", "29");
        test("1071234567", "29");
        test("1100090702", "30");
        test("1100089474", "30");
        test("3100003537", "30");
        test("8109550116", "30");
        test("1000000524", "31");
        test("1000000583", "31");
        test("9141405", "32");
        test("1709107983", "32");
        test("0122116979", "32");
        test("0121114867", "32");
        test("122116979", "32");
        test("121114867", "32");
        test("9030101192", "32");
        test("9245500460", "32");
        // The two 33 entries are five-digit numbers, so short inputs are exercised under this code
        // as well.
        test("48658", "33");
        test("84956", "33");
        test("9913000700", "34");
        test("9914001000", "34");
        test("8614927800", "34");
        test("3130710101", "34");
        test("101599", "35");
        test("108443", "35");
        test("0000107451", "35");
        test("102921", "35");
        test("0000102349", "35");
        test("101709", "35");
        test("113178", "36");
        test("146666", "36");
        test("624315", "37");
        test("632500", "37");
        test("191919", "38");
        test("1100660", "38");
        test("110330", "38");
        test("8593162", "38");
        test("200205", "39");
        test("10019400", "39");
        test("1258345", "40");
        test("3231963", "40");
        test("117057", "40");
        test("101170746", "40");
        test("4019110008", "41");
        test("4013410024", "41");
        test("4016660195", "41");
        test("166805317", "41");
        test("4019310079", "41");
        test("4019340829", "41");
        test("4019151002", "41");
        test("59498", "42");
        test("59510", "42");
        test("50240005", "42");
        test("13871005", "42");
        test("6135244", "43");
        test("9516893476", "43");
        test("8880000", "43");
        test("2332336", "43");
        test("889006", "44");
        test("2618040504", "44");
        test("433480", "44");
        test("0000056274", "44");
        test("3545343232", "45");
        test("4013410024", "45");
        test("0994681254", "45");
        test("994681254", "45");
        test("1000199999", "45");
        test("1000243533", "45");
        test("1000585339", "45");
        test("1000269330", "45");
        test("0235468612", "46");
        test("0837890901", "46");
        test("235468612", "46");
        test("837890901", "46");
        test("1041447600", "46");
        test("736366901", "46");
        test("0737053301", "46");
        test("1018000", "47");
        test("1003554450", "47");
        test("53344050", "47");
        test("7155220", "47");
        test("20523530", "47");
        test("7255600", "48");
        test("80841900", "48");
        test("41441550", "48");
        test("57026310", "48");
        test("9000299066", "49");
        test("380348193", "49");
        // The same pair appears twice in a row. Both calls run and both are counted, so counter
        // includes repeats.
        test("3880935", "49");
        test("3880935", "49");
        test("4154126001", "50");
        test("4011465001", "50");
        test("4000005001", "50");
        test("4444442001", "50");
        // The 50 entries include ten-digit numbers ending in 000 and the same numbers without
        // those zeros, e.g. 6028950000 here and 6028950 two lines down.
        test("6028950000", "50");
        test("1233823000", "50");
        test("6028950", "50");
        test("1233823", "50");
        test("0001156071", "51");
        test("0001156136", "51");
        test("0000156078", "51");
        test("0000156071", "51");
        test("0199100002", "51");
        test("0099100010", "51");
        test("1156071", "51");
        test("1156136", "51");
        test("156078", "51");
        test("156071", "51");
        test("199100002", "51");
        test("99100010", "51");
        test("2599100002", "51");
        test("0199100004", "51");
        test("2599100003", "51");
        test("3199204090", "51");
        test("5626951", "51");
        test("4464", "51");
        test("5163617", "51");
        test("5605814", "51");
        test("689513", "51");
        test("614706", "51");
        test("1171", "51");
        test("5179050", "51");
        // From here the three-argument form is used: bank code first, then account number, then
        // method code. In this list only the codes 52, 53, B6 and C0 are called this way; every
        // other code goes through the two-argument overload with a null bank code.
        test("17052472", "38103009", "52");
        test("13051172", "43001500", "52");
        test("17052472", "17001004", "52");
        test("81053242", "38009221", "52");
        test("81053242", "37010224", "52");
        test("82054222", "38831837", "52");
        test("82054222", "36651058", "52");
        test("16052072", "382432256", "53");
        test("4964137395", "54");
        test("4900010987", "54");
        test("201265269", "55");
        test("682586", "55");
        test("480835", "55");
        test("13023705", "55");
        test("23023708", "55");
        test("0290545005", "56");
        test("9718304037", "56");
        test("600941011", "56");
        test("10837065", "56");
        test("3251080371", "57");
        test("7777772536", "57");
        test("8888881234", "57");
        test("8888880000", "57");
        test("7500021766", "57");
        test("9400001734", "57");
        test("7800028282", "57");
        test("8100244186", "57");
        test("3891234567", "57");
        test("5001050352", "57");
        test("5045090090", "57");
        test("1909700805", "57");
        test("9322111030", "57");
        test("0185125434", "57");
        test("2102341992", "57");
        test("111531174", "57");
        test("1612321173", "57");
        test("1305641316", "57");
        test("1800881120", "58");
        test("9200654108", "58");
        test("1015222224", "58");
        test("3703169668", "58");
        test("1015315877", "58");
        test("1000297283", "58");
        test("440000", "58");
        test("1000215082", "58");
        test("360988", "58");
        // A three-digit number, one of the shortest inputs. The shortest are the two-digit numbers
        // under A6, B3 and C4.
        test("902", "59");
        test("119345106", "59");
        test("110126455", "59");
        test("0110001013", "59");
        test("110103967", "59");
        test("123596", "60");
        test("3891454", "60");
        test("50021732", "60");
        test("50128339", "60");
        test("25010315", "60");
        test("2063099200", "61");
        test("0260760481", "61");
        test("260760481", "61");
        test("8901515000", "61");
        test("8904450700", "61");
        test("6329065400", "61");
        test("5029076701", "62");
        test("123456600", "63");
        test("0001234566", "63");
        test("041175100", "63");
        test("2052025", "63");
        test("203749700", "63");
        test("1015775", "63");
        test("1206473010", "64");
        test("5016511020", "64");
        test("3046821010", "64");
        test("1050632000", "64");
        test("7018078000", "64");
        test("1013313000", "64");
        test("1234567400", "65");
        test("1234567590", "65");
        test("1054001100", "65");
        test("1054888100", "65");
        test("1003005400", "65");
        test("100150502", "66");
        test("100154508", "66");
        test("101154508", "66");
        test("100154516", "66");
        test("101154516", "66");
        test("271748", "66");
        test("11277509", "68");
        test("8889654328", "68");
        test("987654324", "68");
        test("987654328", "68");
        test("3213329", "68");
        test("628819500", "68");
        test("9721134869", "69");
        test("1234567900", "69");
        test("1234567006", "69");
        test("392000300", "69");
        test("4388888700", "69");
        test("4390200601", "69");
        test("7101234007", "71");
        test("622597", "73");
        test("3546686", "73");
        test("952770", "73");
        test("0011643162", "73");
        test("655005", "73");
        test("0003503398", "73");
        test("0001340967", "73");
        test("0003503391", "73");
        test("0001340968", "73");
        test("0003503392", "73");
        test("0001340966", "73");
        test("3503398", "73");
        test("1340967", "73");
        test("3503391", "73");
        test("1340968", "73");
        test("3503392", "73");
        test("1340966", "73");
        test("123456", "73");
        // These six numbers also appear under 51 and again under 80, so the same inputs are
        // checked against three different method codes.
        test("199100002", "73");
        test("99100010", "73");
        test("2599100002", "73");
        test("0199100004", "73");
        test("2599100003", "73");
        test("3199204090", "73");
        test("1016", "74");
        test("26260", "74");
        test("242243", "74");
        test("242248", "74");
        test("18002113", "74");
        test("1821200043", "74");
        test("91054684", "74");
        test("1000427094", "74");
        test("5045034", "74");
        test("6239", "74");
        test("352732300", "76");
        test("9012345600", "76");
        test("0006543200", "76");
        test("6543200", "76");
        test("7876543100", "76");
        test("4953637102", "76");
        test("0200677700", "76");
        test("4847743700", "76");
        test("0465444400", "76");
        test("0352732300", "76");
        test("465444400", "76");
        // These eight-digit entries are the ten-digit 76 entries above with the last two zeros
        // dropped, e.g. 0200677700 and 02006777, and 465444400 and 4654444.
        test("02006777", "76");
        test("48477437", "76");
        test("04654444", "76");
        test("03527323", "76");
        test("4654444", "76");
        test("47671", "77");
        test("234547671", "77");
        test("1234554321", "77");
        test("10338", "77");
        test("13844", "77");
        test("65354", "77");
        test("69258", "77");
        test("7581499", "78");
        test("9999999981", "78");
        test("269753", "78");
        test("276600", "78");
        test("2355527", "78");
        test("8124224", "78");
        test("3230012688", "79");
        test("4230028872", "79");
        test("5440001898", "79");
        test("6330001063", "79");
        test("7000149349", "79");
        test("8000003577", "79");
        test("1550167850", "79");
        test("9011200140", "79");
        test("340968", "80");
        test("340966", "80");
        test("602102", "80");
        test("324301", "80");
        test("100271163", "80");
        test("199100002", "80");
        test("99100010", "80");
        test("2599100002", "80");
        test("0199100004", "80");
        test("2599100003", "80");
        test("3199204090", "80");
        test("0646440", "81");
        test("1359100", "81");
        test("0001923900", "81");
        test("5096065", "81");
        test("2642034", "81");
        test("1093053", "81");
        test("123897", "82");
        test("3199500501", "82");
        // The 83 entries repeat the first four 51 numbers, in both their padded and unpadded
        // forms.
        test("0001156071", "83");
        test("0001156136", "83");
        test("0000156078", "83");
        test("0000156071", "83");
        test("0099100002", "83");
        test("1156071", "83");
        test("1156136", "83");
        test("156078", "83");
        test("156071", "83");
        test("99100002", "83");
        test("100005", "84");
        test("393814", "84");
        test("950360", "84");
        test("137405", "84");
        test("100079588", "84");
        test("0100321664", "84");
        test("835820", "84");
        test("3199100002", "85");
        test("0001156071", "85");
        test("1156136", "85");
        test("156078", "85");
        test("156071", "85");
        test("1892770", "85");
        test("210877191", "85");
        test("958500", "85");
        test("0001999907", "85");
        test("1999907", "85");
        test("340968", "86");
        test("1001171", "86");
        test("1009588", "86");
        test("123897", "86");
        test("340960", "86");
        test("2737419", "86");
        test("1938323", "86");
        test("3199500501", "87");
        test("406", "87");
        test("51768", "87");
        test("10701590", "87");
        test("10720185", "87");
        test("100005", "87");
        test("393814", "87");
        test("950360", "87");
        test("100483805", "87");
        test("556687", "87");
        test("703553", "87");
        test("5852670", "87");
        test("2525259", "88");
        test("1000500", "88");
        test("90013000", "88");
        test("92525253", "88");
        test("99913003", "88");
        test("630853", "88");
        test("51888", "88");
        test("201413066", "88");
        test("925020", "88");
        test("1098506", "89");
        test("32028008", "89");
        test("218433000", "89");
        test("1975641", "90");
        test("1988654", "90");
        test("654321", "90");
        test("863530", "90");
        test("784451", "90");
        test("997664", "90");
        test("863536", "90");
        test("824491", "90");
        test("820484", "90");
        test("654328", "90");
        test("677747", "90");
        test("840507", "90");
        test("677742", "90");
        test("726391", "90");
        test("996663", "90");
        test("666034", "90");
        test("99100002", "90");
        test("957454", "90");
        test("104476280", "90");
        test("6449859", "90");
        test("8840050000", "91");
        test("8840087000", "91");
        test("8840045000", "91");
        test("8840012000", "91");
        test("8840055000", "91");
        test("8840080000", "91");
        test("8212528603", "91");
        test("8144648603", "91");
        test("8615108603", "91");
        test("2974118000", "91");
        test("5281741000", "91");
        test("9952810000", "91");
        test("2974117000", "91");
        test("5281770000", "91");
        test("9952812000", "91");
        test("8840019000", "91");
        // From here the first six 91 entries are repeated in the same order, so each of them is
        // checked and counted twice per pass.
        test("8840050000", "91");
        test("8840087000", "91");
        test("8840045000", "91");
        test("8840012000", "91");
        test("8840055000", "91");
        test("8840080000", "91");
        test("4199676882", "92");
        test("4480045498", "92");
        test("4479776414", "92");
        test("4479904358", "92");
        // Each 93 number appears in two forms: six digits followed by four zeros, and the same six
        // digits preceded by four zeros, e.g. 6714790000 and 0000671479.
        test("6714790000", "93");
        test("0000671479", "93");
        test("1277830000", "93");
        test("0000127783", "93");
        test("1277910000", "93");
        test("0000127791", "93");
        test("3067540000", "93");
        test("0000306754", "93");
        test("6782533003", "94");
        test("6122892025", "94");
        test("6166408001", "94");
        test("40270009", "94");
        test("49390782", "94");
        test("0068007003", "95");
        test("0847321750", "95");
        test("6450060494", "95");
        test("6454000003", "95");
        test("5713153", "95");
        test("6530405832", "95");
        test("5349214", "95");
        test("5803406350", "95");
        test("254100", "96");
        test("9421000009", "96");
        test("208", "96");
        test("0101115152", "96");
        test("301204301", "96");
        test("847275", "96");
        test("200161547", "96");
        test("200059378", "96");
        test("200029398", "96");
        test("24010019", "97");
        test("9619608118", "98");
        test("9619439213", "98");
        test("9619509976", "98");
        test("9619319999", "98");
        test("3009800016", "98");
        test("5989800173", "98");
        test("6719430018", "98");
        test("68007003", "99");
        test("847321750", "99");
        test("4455894", "99");
        test("609823780", "99");
        test("2891514", "99");
        test("1920152518", "99");
        // Method codes now take a letter prefix. They are passed as plain strings like the numeric
        // ones, so test needs no change to cover them.
        test("521003287", "A0");
        test("54500", "A0");
        test("3287", "A0");
        test("18761", "A0");
        test("28290", "A0");
        test("0010030005", "A1");
        test("10030997", "A1");
        test("1010030054", "A1");
        test("10030724", "A1");
        test("10030559", "A1");
        test("3456789019", "A2");
        test("5678901231", "A2");
        test("6789012348", "A2");
        test("3456789012", "A2");
        test("2101251", "A2");
        test("3594645", "A2");
        test("2426088", "A2");
        test("85013300", "A2");
        test("1234567897", "A3");
        test("0123456782", "A3");
        test("9876543210", "A3");
        test("1234567890", "A3");
        test("0123456789", "A3");
        test("720020", "A3");
        test("370371", "A3");
        test("900135425", "A3");
        test("2050565", "A3");
        test("4711173", "A4");
        test("7093330", "A4");
        test("4711172", "A4");
        test("7093335", "A4");
        test("1199503010", "A4");
        test("8499421235", "A4");
        test("862342", "A4");
        test("8997710000", "A4");
        test("0664040000", "A4");
        test("905844", "A4");
        test("5030101099", "A4");
        test("1123458", "A4");
        test("1299503117", "A4");
        test("9941510001", "A5");
        test("9961230019", "A5");
        test("9380027210", "A5");
        test("9932290910", "A5");
        test("251437", "A5");
        test("7948344", "A5");
        test("159590", "A5");
        test("51640", "A5");
        test("800048548", "A6");
        test("0855000014", "A6");
        test("17", "A6");
        test("55300030", "A6");
        test("150178033", "A6");
        test("600003555", "A6");
        test("900291823", "A6");
        test("55608", "A6");
        test("4147", "A6");
        test("90356094", "A6");
        test("60007854", "A6");
        test("19010008", "A7");
        test("19010438", "A7");
        test("19010660", "A7");
        test("19010876", "A7");
        test("209010892", "A7");
        test("134502443", "A7");
        test("134931997", "A7");
        test("134964006", "A7");
        test("6007470", "A7");
        test("7436661", "A8");
        test("7436670", "A8");
        test("1359100", "A8");
        test("7436660", "A8");
        test("7436678", "A8");
        test("3503398", "A8");
        test("1340967", "A8");
        test("3987617", "A8");
        test("1217777", "A8");
        test("6881661", "A8");
        test("6681174", "A8");
        test("5043608", "A9");
        test("86725", "A9");
        test("504360", "A9");
        test("822035", "A9");
        test("32577083", "A9");
        test("1996", "A9");
        test("3001997", "A9");
        test("4284119", "A9");
        test("8064251", "A9");
        test("1197423162", "B0");
        test("1000000606", "B0");
        test("1000000406", "B0");
        test("1035791538", "B0");
        test("1126939724", "B0");
        test("1197423460", "B0");
        test("1434253150", "B1");
        test("2746315471", "B1");
        test("7414398260", "B1");
        test("8347251693", "B1");
        test("10004687", "B1");
        test("11020053", "B1");
        test("75035534", "B1");
        test("10011102", "B1");
        test("0020012357", "B2");
        test("80012345", "B2");
        test("926801910", "B2");
        test("1002345674", "B2");
        test("8000990054", "B2");
        test("9000481805", "B2");
        test("131601", "B2");
        test("1032836", "B2");
        test("1011332", "B2");
        test("38350", "B2");
        test("1000000060", "B3");
        test("140", "B3");
        test("19", "B3");
        test("1002798417", "B3");
        test("8409915001", "B3");
        test("9635000101", "B3");
        test("9730200100", "B3");
        test("5043751", "B3");
        test("11940139", "B3");
        test("139998", "B3");
        test("33216403", "B3");
        // The B4 list reuses the A5 numbers except 159590, so the two codes are exercised on
        // almost the same inputs.
        test("9941510001", "B4");
        test("9961230019", "B4");
        test("9380027210", "B4");
        test("9932290910", "B4");
        test("251437", "B4");
        test("7948344", "B4");
        test("51640", "B4");
        test("159006955", "B5");
        test("2000123451", "B5");
        test("1151043216", "B5");
        test("9000939033", "B5");
        test("123456782", "B5");
        test("130098767", "B5");
        test("1045000252", "B5");
        test("0338001454", "B5");
        test("133012910", "B5");
        test("3004427", "B5");
        test("361000095", "B5");
        // B6 entries pair two bank codes with account numbers of nine and ten digits. Each bank
        // code is used with several different accounts.
        test("80053782", "9110000000", "B6");
        test("80053782", "487310018", "B6");
        test("80053762", "388319985", "B6");
        test("80053762", "378010895", "B6");
        test("80053762", "3900018277", "B6");
        test("700001529", "B7");
        test("730000019", "B7");
        test("1001008", "B7");
        test("1057887", "B7");
        test("1007222", "B7");
        test("810011825", "B7");
        test("800107653", "B7");
        test("5922372", "B7");
        test("1065855", "B7");
        test("1405563", "B7");
        test("546937", "B7");
        test("1380200", "B7");
        test("734192657", "B8");
        test("6932875274", "B8");
        test("3145863029", "B8");
        test("2938692523", "B8");
        test("310005396", "B8");
        test("5296300000", "B8");
        test("6015509293", "B8");
        test("960016090", "B8");
        test("87920187", "B9");
        test("41203755", "B9");
        test("81069577", "B9");
        test("61287958", "B9");
        test("58467232", "B9");
        test("7125633", "B9");
        test("1253657", "B9");
        test("4353631", "B9");
        test("13051172", "43001500", "C0");
        test("13051172", "48726458", "C0");
        test("00000000", "0082335729", "C0");
        test("00000000", "0734192657", "C0");
        test("00000000", "6932875274", "C0");
        test("446786040", "C1");
        test("0478046940", "C1");
        test("701625830", "C1");
        test("701625840", "C1");
        test("0882095630", "C1");
        test("5432112349", "C1");
        test("5543223456", "C1");
        test("5654334563", "C1");
        test("5765445670", "C1");
        test("5876556788", "C1");
        test("2394871426", "C2");
        test("4218461950", "C2");
        test("7352569148", "C2");
        test("5127485166", "C2");
        test("8738142564", "C2");
        test("9294182", "C3");
        test("4431276", "C3");
        test("19919", "C3");
        test("9000420530", "C3");
        test("9000010006", "C3");
        test("9000577650", "C3");
        test("19", "C4");
        test("292932", "C4");
        test("0000094455", "C4");
        // The last three C3 numbers are repeated here under C4, and "19" also appears under B3, so
        // these inputs are checked under more than one code.
        test("9000420530", "C4");
        test("9000010006", "C4");
        test("9000577650", "C4");
        test("301168", "C5");
        test("0000302554", "C5");
        test("0300020050", "C5");
        test("300566000", "C5");
        test("1000061378", "C5");
        test("1000061412", "C5");
        test("4450164064", "C5");
        test("4863476104", "C5");
        test("5000000028", "C5");
        test("5000000391", "C5");
        test("6450008149", "C5");
        test("6800001016", "C5");
        test("9000100012", "C5");
        test("9000210017", "C5");
        test("3060188103", "C5");
        test("3070402023", "C5");
        test("7011111111", "C5");
        test("8511111111", "C5");
        test("0031111111", "C5");
        // Last entry. Counting from the first call at the top of run, this is the 783rd test call
        // of a pass.
        test("0051111111", "C5");
    }

    /**
     * Overload for entries that need no bank code. It forwards with null as the bank code, so
     * every two-argument entry reaches the checker with a null first argument.
     */
    private static void test(String ktoNr, String pruefverfahren)
    {
        test(null, ktoNr, pruefverfahren);
    }

    /**
     * Single point where checks happen. It asks KontonummerCheck.valid for a boolean and prints
     * only on false, so the number of printed lines is the number of rejected entries. An
     * exception from the checker is not caught here: it propagates through run and main and ends
     * the program before the timing line is printed.
     */
    private static void test(String blz, String ktoNr, String pruefverfahren)
    {
        // Counting comes before the check, so a call whose check throws has already been counted.
        counter++;
        
        // Arguments go in the order bank code, account number, method code. Swapping the last two
        // would make the checker read the code as the account number.
        boolean valid = KontonummerCheck.valid(blz, ktoNr, pruefverfahren);

        if (!valid) {
            // The message shows the account number and method code in parentheses, e.g. "7551
            // (03)" if that entry were rejected. The bank code is not printed, so a failure under
            // 52, 53, B6 or C0 has to be matched to its entry by account number.
            System.out.println("Fehler bei Kontonummer (Prüfverfahren): " + ktoNr + " (" + pruefverfahren + ")");
        }
    }
}
