/*
 * Turns an account number and BLZ into a bank connection, adding checks and substitutions before
 * delegating to IBANRule000000. generateIBANBankverbindung first brings the account to a
 * 10-character form and swaps listed pseudo accounts for a real account that depends on the BLZ.
 * It then rejects blocked BLZs. For check method 76 or 13 from stammdaten, it validates the
 * account and may append two zeros, reporting return code "01". After a blocked account range is
 * refused, the base rule builds the result, and the BIC may be overridden. The static tables are
 * filled once at class load, and only comdirect is reachable from outside.
 */
package de.bramezo.banking.sepa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, and the public generateIBANBankverbindung hides the base class method of
 * the same signature rather than overriding it, so the rule used depends on the class named in the
 * call.
 */
public class IBANRule000500 extends IBANRule000000
{
	/**
	 * BLZs for which accounts in the range 998000000 to 999499999 are refused; this is checked
	 * near the end of generateIBANBankverbindung.
	 */
	private static Set <String> kontenKreisSperre = new HashSet<String>();
	/**
	 * BLZs refused outright, whatever the account number and even after a pseudo-account swap.
	 */
	private static Set <String> gesperrteBLZ = new HashSet<String>();
	/**
	 * Key is the 10-digit zero-padded account number; value holds one or more pairs of {BLZ the
	 * replacement applies to, 10-digit replacement account}.
	 */
	private static Map <String,String[]>pseudoKonten = new HashMap<String,String[]>();
	/**
	 * BLZs whose fourth character is 4 but which keep the BIC from the base rule instead of
	 * COBADEFFXXX. The set is public and mutable, so changes made elsewhere alter that outcome for
	 * later calls.
	 */
	public static Set <String> comdirect = new HashSet<String>();
	
	/**
	 * Runs once at class load, after the field initializers above, so the sets and the map already
	 * exist. For a key with several pairs, its put must come before its addPseudoKonto calls,
	 * because a later put would replace the pairs added so far.
	 */
	static
	{
		comdirect.add("20041111");
		comdirect.add("20041133");
		comdirect.add("20041144");
		comdirect.add("20041155");
		
		kontenKreisSperre.add("10080900");

		kontenKreisSperre.add("25780022");
		kontenKreisSperre.add("42080082");
		kontenKreisSperre.add("54280023");
		kontenKreisSperre.add("65180005");
		kontenKreisSperre.add("79580099");
		kontenKreisSperre.add("12080000");
		kontenKreisSperre.add("25980027");
		kontenKreisSperre.add("42680081");
		kontenKreisSperre.add("54580020");
		kontenKreisSperre.add("65380003");
		kontenKreisSperre.add("80080000");
		kontenKreisSperre.add("13080000");
		kontenKreisSperre.add("26080024");
		kontenKreisSperre.add("43080083");
		kontenKreisSperre.add("54680022");
		kontenKreisSperre.add("66280053");
		kontenKreisSperre.add("81080000");
		kontenKreisSperre.add("14080000");
		kontenKreisSperre.add("26281420");
		kontenKreisSperre.add("44080055");
		kontenKreisSperre.add("55080065");
		kontenKreisSperre.add("66680013");
		kontenKreisSperre.add("82080000");
		kontenKreisSperre.add("15080000");
		kontenKreisSperre.add("26580070");
		kontenKreisSperre.add("44080057");
		kontenKreisSperre.add("57080070");
		kontenKreisSperre.add("67280051");
		kontenKreisSperre.add("83080000");
		kontenKreisSperre.add("16080000");
		kontenKreisSperre.add("26880063");
		kontenKreisSperre.add("44580070");
		kontenKreisSperre.add("58580074");
		kontenKreisSperre.add("69280035");
		kontenKreisSperre.add("84080000");
		kontenKreisSperre.add("17080000");
		kontenKreisSperre.add("26981062");
		kontenKreisSperre.add("45080060");
		kontenKreisSperre.add("59080090");
		kontenKreisSperre.add("70080056");
		kontenKreisSperre.add("85080200");
		kontenKreisSperre.add("18080000");
		kontenKreisSperre.add("28280012");
		kontenKreisSperre.add("46080010");
		kontenKreisSperre.add("60080055");
		kontenKreisSperre.add("70080057");
		kontenKreisSperre.add("86080055");
		kontenKreisSperre.add("20080055");
		kontenKreisSperre.add("29280011");
		kontenKreisSperre.add("47880031");
		kontenKreisSperre.add("60080057");
		kontenKreisSperre.add("70380006");
		kontenKreisSperre.add("86080057");
		kontenKreisSperre.add("20080057");
		kontenKreisSperre.add("30080055");
		kontenKreisSperre.add("49080025");
		kontenKreisSperre.add("60380002");
		kontenKreisSperre.add("71180005");
		kontenKreisSperre.add("87080000");
		kontenKreisSperre.add("21080050");
		kontenKreisSperre.add("30080057");
		kontenKreisSperre.add("50080055");
		kontenKreisSperre.add("60480008");
		kontenKreisSperre.add("72180002");
		kontenKreisSperre.add("21280002");
		kontenKreisSperre.add("31080015");
		kontenKreisSperre.add("50080057");
		kontenKreisSperre.add("61080006");
		kontenKreisSperre.add("73180011");
		kontenKreisSperre.add("21480003");
		kontenKreisSperre.add("32080010");
		kontenKreisSperre.add("50080082");
		kontenKreisSperre.add("61281007");
		kontenKreisSperre.add("73380004");
		kontenKreisSperre.add("21580000");
		kontenKreisSperre.add("33080030");
		kontenKreisSperre.add("50680002");
		kontenKreisSperre.add("61480001");
		kontenKreisSperre.add("73480013");
		kontenKreisSperre.add("22180000");
		kontenKreisSperre.add("34080031");
		kontenKreisSperre.add("50780006");
		kontenKreisSperre.add("62080012");
		kontenKreisSperre.add("74180009");
		kontenKreisSperre.add("22181400");
		kontenKreisSperre.add("34280032");
		kontenKreisSperre.add("50880050");
		kontenKreisSperre.add("62280012");
		kontenKreisSperre.add("74380007");
		kontenKreisSperre.add("22280000");
		kontenKreisSperre.add("36280071");
		kontenKreisSperre.add("51380040");
		kontenKreisSperre.add("63080015");
		kontenKreisSperre.add("75080003");
		kontenKreisSperre.add("24080000");
		kontenKreisSperre.add("36580072");
		kontenKreisSperre.add("52080080");
		kontenKreisSperre.add("64080014");
		kontenKreisSperre.add("76080053");
		kontenKreisSperre.add("24180001");
		kontenKreisSperre.add("40080040");
		kontenKreisSperre.add("53080030");
		kontenKreisSperre.add("64380011");
		kontenKreisSperre.add("79080052");
		kontenKreisSperre.add("25480021");
		kontenKreisSperre.add("41280043");
		kontenKreisSperre.add("54080021");
		kontenKreisSperre.add("65080009");
		kontenKreisSperre.add("79380051");
		
		gesperrteBLZ.add("50040033");
		
		// Each put stores the first {BLZ, replacement} pair for a key. Keys have the 10-character
		// form built in generateIBANBankverbindung, so an input of 36 matches "0000000036".
		pseudoKonten.put("0000000036", new String[]{"30040000","0261103600"});
		pseudoKonten.put("0000000050",new String[]{"47880031","0519899900"});
		// Adds a second pair to the key just put, giving
		// {"47880031","0519899900","47840065","0150103000"}.
		addPseudoKonto("0000000050","47840065","0150103000");
		pseudoKonten.put("0000000055",new String[]{"47840065","0150103000"});
		pseudoKonten.put("0000000094",new String[]{"70080000","0928553201"});
		addPseudoKonto("0000000094","70040041","0212808000");
		pseudoKonten.put("0000000099",new String[]{"47840065","0150103000"});
		pseudoKonten.put("0000000100",new String[]{"37080040","0269100000"});
		addPseudoKonto("0000000100","38040007","0119160000");
		pseudoKonten.put("0000000111",new String[]{"37080040","0215022000"});
		pseudoKonten.put("0000000123",new String[]{"51080060","0012299300"});
		pseudoKonten.put("0000000150",new String[]{"36040039","0161620000"});
		pseudoKonten.put("0000000202",new String[]{"68080030","0416520200"});
		pseudoKonten.put("0000000222",new String[]{"30040000","0348010002"});
		pseudoKonten.put("0000000240",new String[]{"38040007","0109024000"});
		pseudoKonten.put("0000000444",new String[]{"69240075","0445520000"});
		pseudoKonten.put("0000000502",new String[]{"60080000","0901581400"});
		addPseudoKonto("0000000502","60040071","0525950200");
		pseudoKonten.put("0000000555",new String[]{"55040022","0211050000"});
		pseudoKonten.put("0000000556",new String[]{"39080005","0204655600"});
		addPseudoKonto("0000000556","39040013","0106555600");
		pseudoKonten.put("0000000661",new String[]{"57080070","0604101200"});
		pseudoKonten.put("0000000700",new String[]{"26580070","0710000000"});
		pseudoKonten.put("0000000777",new String[]{"50640015","0222222200"});
		pseudoKonten.put("0000000999",new String[]{"30040000","0123799900"});
		pseudoKonten.put("0000001212",new String[]{"86080000","0480375900"});
		pseudoKonten.put("0000001888",new String[]{"37040044","0212129101"});
		pseudoKonten.put("0000001919",new String[]{"25040066","0141919100"});
		pseudoKonten.put("0000001987",new String[]{"10080000","0928127700"});
		pseudoKonten.put("0000002000",new String[]{"50040000","0728400300"});
		pseudoKonten.put("0000002222",new String[]{"20080000","0903927200"});
		pseudoKonten.put("0000003366",new String[]{"38040007","0385333000"});
		pseudoKonten.put("0000004004",new String[]{"37080040","0233533500"});
		pseudoKonten.put("0000004444",new String[]{"37080040","0233000300"});
		pseudoKonten.put("0000004630",new String[]{"43080083","0825110100"});
		pseudoKonten.put("0000006060",new String[]{"50080000","0096736100"});
		pseudoKonten.put("0000007878",new String[]{"10040000","0267878700"});
		pseudoKonten.put("0000008888",new String[]{"10080000","0928126501"});
		pseudoKonten.put("0000009000",new String[]{"50080000","0026492100"});
		pseudoKonten.put("0000009696",new String[]{"79080052","0300021700"});
		addPseudoKonto("0000009696","79040047","0680210200");
		pseudoKonten.put("0000009800",new String[]{"39080005","0208457000"});
		pseudoKonten.put("0000042195",new String[]{"50080000","0900333200"});
		pseudoKonten.put("0000047800",new String[]{"32040024","0155515000"});
		pseudoKonten.put("0000055555",new String[]{"37080040","0263602501"});
		addPseudoKonto("0000055555","38040007","0305555500");
		pseudoKonten.put("0000101010",new String[]{"50080000","0090003500"});
		addPseudoKonto("0000101010","50040000","0311011100");
		pseudoKonten.put("0000102030",new String[]{"37040044","0222344400"});
		pseudoKonten.put("0000121200",new String[]{"86080000","0480375900"});
		pseudoKonten.put("0000121212",new String[]{"66280053","0625242400"});
		pseudoKonten.put("0000123456",new String[]{"16080000","0012345600"});
		pseudoKonten.put("0000124124",new String[]{"29080010","0107502000"});
		pseudoKonten.put("0000182002",new String[]{"37080040","0216603302"});
		pseudoKonten.put("0000212121",new String[]{"12080000","4050462200"});
		pseudoKonten.put("0000300000",new String[]{"37080040","0983307900"});
		addPseudoKonto("0000300000","37040044","0300000700");
		pseudoKonten.put("0000333333",new String[]{"37080040","0270330000"});
		pseudoKonten.put("0000336666",new String[]{"38040007","0105232300"});
		pseudoKonten.put("0000343434",new String[]{"55040022","0217900000"});
		pseudoKonten.put("0000400000",new String[]{"85080000","0459488501"});
		pseudoKonten.put("0000414141",new String[]{"37080040","0041414100"});
		addPseudoKonto("0000414141","38040007","0108000100");
		pseudoKonten.put("0000505050",new String[]{"20080000","0500100600"});
		pseudoKonten.put("0000555666",new String[]{"37080040","0055566600"});
		pseudoKonten.put("0000666666",new String[]{"20080000","0900732500"});
		pseudoKonten.put("0000700000",new String[]{"30080000","0800005000"});
		addPseudoKonto("0000700000","70080000","0750055500");
		pseudoKonten.put("0000900000",new String[]{"70080000","0319966601"});
		pseudoKonten.put("0000909090",new String[]{"37080040","0269100000"});
		addPseudoKonto("0000909090","38040007","0119160000");
		pseudoKonten.put("0000949494",new String[]{"70080000","0575757500"});
		pseudoKonten.put("0001111111",new String[]{"70080000","0448060000"});
		addPseudoKonto("0001111111","70040041","0152140000");
		pseudoKonten.put("0001234567",new String[]{"10080000","0920192001"});
		pseudoKonten.put("0001555555",new String[]{"38040007","0258266600"});
		pseudoKonten.put("0002500000",new String[]{"76040061","0482146800"});
		pseudoKonten.put("0003030400",new String[]{"16080000","4205227110"});
		pseudoKonten.put("0005555500",new String[]{"37080040","0263602501"});
		pseudoKonten.put("0006008833",new String[]{"75040062","0600883300"});
		pseudoKonten.put("0007654321",new String[]{"12080000","0144000700"});
		pseudoKonten.put("0007777777",new String[]{"70080000","0443540000"});
		addPseudoKonto("0007777777","70040041","0213600000");
		pseudoKonten.put("0008907339",new String[]{"64140036","0890733900"});
		pseudoKonten.put("0009000000",new String[]{"70080000","0319966601"});
		pseudoKonten.put("0009999999",new String[]{"61080006","0202427500"});
		pseudoKonten.put("0012121212",new String[]{"12080000","4101725100"});
		pseudoKonten.put("0012412400",new String[]{"29080010","0107502000"});
		pseudoKonten.put("0014111935",new String[]{"34280032","0645753800"});
		pseudoKonten.put("0043434343",new String[]{"38040007","0118163500"});
		pseudoKonten.put("0070000000",new String[]{"30080000","0800005000"});
		addPseudoKonto("0070000000","70080000","0750055500");
		pseudoKonten.put("0111111111",new String[]{"44040037","0320565500"});
		pseudoKonten.put("0400500500",new String[]{"70040041","0400500500"});
		pseudoKonten.put("0500500500",new String[]{"60080000","0901581400"});
		addPseudoKonto("0500500500","60040071","0512700600");

	}
	

	/**
	 * Appends one {blz, ersatz} pair to the array for konto, growing it by two slots with
	 * Arrays.copyOf, or creates a two-slot array when konto has no entry yet. Arrays built this
	 * way have even length, and earlier pairs keep their place. That matters because the lookup
	 * takes the first pair whose BLZ matches, so adding the same BLZ twice leaves the second pair
	 * unused.
	 */
	private static void addPseudoKonto(String konto, String blz, String ersatz)
	{
		String[] alt = pseudoKonten.get(konto);
		String[] neu = alt == null ? new String[2] : Arrays.copyOf(alt, alt.length + 2);
		neu[neu.length-2] = blz;
		neu[neu.length-1] = ersatz;
		pseudoKonten.put(konto, neu);
	}

	/**
	 * Returns the connection built by IBANRule000000 for the account after this rule's
	 * substitutions and checks. It throws NoIBANRuleException when the BLZ is blocked, when the
	 * account fails check method 76 or 13, has a refused account type, is too short, or lies in a
	 * blocked range. stammdaten is read unconditionally, so it must not be null.
	 */
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String land,String kto, String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException 
	{
		// Drops as many leading characters as countPrefixZeros reports, so the padding below gives
		// one key whether the caller passed "50" or "0000000050".
		int[] number = getNumberAsArray(kto);
		kto = kto.substring(countPrefixZeros(number));
		String returnCode = null;
		String kontoLang = prefixZeros(kto,10);
		SEPAUtils.IBANBankverbindung bv = null;
		String[] psk = pseudoKonten.get(kontoLang); 
		// Pairs are scanned in insertion order and the first BLZ match wins; with no entry or no
		// match the account stays as it was. Example: kto "50" with blz "47840065" skips the
		// "47880031" pair at p=0 and takes "0150103000" at p=2. The p + 1 bound keeps an
		// odd-length array from being read past its end.
		for(int p = 0; psk != null && p + 1 < psk.length; p += 2)
		{
			if(psk[p].equals(blz))
			{
				// Replacements are stored with 10 digits, so kontoLang needs no padding, and kto
				// carries the leading zero into the checks below.
				kto = psk[p+1];
				kontoLang = psk[p+1];
				break;
			}
		}
		// Tested after the swap, which never changes blz, so a blocked BLZ fails whether or not a
		// pseudo account applied.
		if(gesperrteBLZ.contains(blz))
		{
			throw new NoIBANRuleException("BLZ gesperrt " + kto + "; " + blz);
		}

		if("76".equalsIgnoreCase(stammdaten.getPruefVerfahren())) 
		{
			// The check routines work on the array they are given; isValid_13 sums the array after
			// multiplyFromRight. So a fresh array is parsed before each later step.
			number = getNumberAsArray(kto);
			if(!isValid_76(number)) 
			{
				throw new NoIBANRuleException("Kontonummer ungültig " + kto + "; " + blz);
			}
			number = getNumberAsArray(kto);
			int preZeros = countPrefixZeros(number);
			// Only arrays of 10 or more elements can fail here; see isKontoArtValid.
			if(!isKontoArtValid(number)) 
			{
				throw new NoIBANRuleException("Invalid KontoArt " + kto + "; " + blz);
			}	
			// True only when the number fails as given but passes with two zeros appended; return
			// code "01" then tells the caller the account was extended.
			if(isPostfixZerosNeeded_76(number)) 
			{	
				kto = kto + "00";
				returnCode = "01";
				kontoLang = prefixZeros(kto,10);
			}

			number = getNumberAsArray(kto);
			preZeros = countPrefixZeros(number);
			// Requires at least 7 digits after the leading zeros. For example, 1234567 gives 7-2=5
			// and passes, while 123456 gives 4 and is refused.
			if(number.length-preZeros-2 < 5)
			{
				throw new NoIBANRuleException("Number to short " + kto + "; " + blz);
			}
		}
		// Unlike method 76, there is no account-type or length check here. Numbers of 6 or 7
		// digits always get 00 appended, because isValid_13 and isPostfixZerosNeeded_13 both
		// return true for them without computing a check digit.
		if("13".equalsIgnoreCase(stammdaten.getPruefVerfahren())) 
		{
			// Prüfverfahren 13: die Kontonummer wird bei Bedarf hinten um zwei Nullstellen ergänzt
			number = getNumberAsArray(kto);
			if(!isValid_13(number)) 
			{
				throw new NoIBANRuleException("Kontonummer ungültig " + kto + "; " + blz);
			}
			number = getNumberAsArray(kto);
			if(isPostfixZerosNeeded_13(number)) 
			{	
				kto = kto + "00";
				returnCode = "01";
				kontoLang = prefixZeros(kto,10);
				// A 9-digit number becomes 11 digits with 00. Keeping the last 10 matches the
				// window isPostfixZerosNeeded_13 tested and keeps the 10-character form.
				if(kontoLang.length()>10)
				{
					kontoLang = kontoLang.substring(kontoLang.length()-10);
				}
				number = getNumberAsArray(kto);
			}
		}
		
		// Non-digit input makes Long.parseLong throw NumberFormatException, which is not caught
		// here. Example: "0998100000" gives 998100000, inside the range, so it is refused for a
		// BLZ in kontenKreisSperre; "0999500000" passes.
		long i = Long.parseLong(kontoLang);
		if(kontenKreisSperre.contains(blz) && i >= 998000000 && i <= 999499999)
		{
			throw new NoIBANRuleException("Kontenkreis gesperrt " + kto + "; " + blz);
		}
		// The base rule receives kontoLang, the padded and possibly substituted or extended
		// account, not kto.
		bv = IBANRule000000.generateIBANBankverbindung(land,kontoLang,blz,stammdaten,utils);
		// Reads the fourth character, so blz needs at least four characters or charAt throws.
		// Example: "30040000" gets COBADEFFXXX, "20041111" is in comdirect and keeps the base BIC,
		// and "37080040" has 8 there and keeps it.
		if(blz.charAt(3) == '4' && !comdirect.contains(blz))
			bv.BIC = "COBADEFFXXX";

		// Set only when zeros were appended; otherwise whatever return code the base rule set is
		// kept.
		if(returnCode != null)
		{
			bv.returnCode = returnCode;
		}
		return bv;
	}

	/**
	 * Refuses arrays of 10 or more digits whose first digit is 1, 2, 3 or 5. A first digit of 0, 4
	 * or 6 to 9 passes, and so does any shorter array. Example: 2123456789 is refused and
	 * 6123456789 passes.
	 */
	static boolean isKontoArtValid(int[] number)
	{			
		if(number.length >= 10) 
		{
			if(number[0] != 0 && number[0] != 4 && number[0] <= 5) 
			{
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Returns true only when the number fails the check as given and passes once two zeros are
	 * appended. A number valid as given, or failing both ways, gives false. It repeats the two
	 * checks of isValid_76, so generateIBANBankverbindung runs them twice.
	 */
	static boolean isPostfixZerosNeeded_76(int[] number) 
	{
		boolean valid = false;
		boolean postfixNeeded = false;
		// The clone keeps the caller's digits for the padded attempt, since number itself goes
		// through multiplyFromRight first.
		int[] num = number.clone();
		int[] gewichtung = null;
		// The plain check runs only for 3 or more digits and, at 10 or more, only for a first
		// digit of 0, 4 or above 5, the same rule as isKontoArtValid.
		if(number.length >= 3 && (number.length < 10 || number[0] == 0 || number[0] == 4 || number[0] > 5))
		{
			gewichtung  = new int[] {2,3,4,5,6,7};
			// The weighted sum mod 11 is compared with the third digit from the right; a remainder
			// of 10 never matches, and fewer than 3 digits skip this plain check.
			int sum = multiplyFromRight(number,gewichtung,3);
			// Example: a weighted sum of 57 leaves 2, so the third digit from the right must be 2.
			sum %= 11;
			valid = sum == number[number.length-3];
		}
		// Padding is tried only up to 8 digits, so the result stays within 10. After padding, the
		// third digit from the right is the original last digit, so this tests the number as if
		// its own last digit were the check digit.
		if(!valid && number.length <= 8) 
		{
			number = postfixZeros(num,num.length+2);
			gewichtung = new int[] {2,3,4,5,6,7};
			int sum = multiplyFromRight(number,gewichtung,3);
			sum %= 11;
			valid = sum == number[number.length-3];
			if(valid)
				postfixNeeded = true;
		}
		return postfixNeeded;
	}
	
	
	/**
	 * Same two checks as isPostfixZerosNeeded_76, but returns true when either passes: as given,
	 * or with two zeros appended for at most 8 digits.
	 */
	static boolean isValid_76(int[] number) 
	{
		boolean valid = false;
		int[] num = number.clone();
		int[] gewichtung = null;
		if(number.length >= 3 && (number.length < 10 || number[0] == 0 || number[0] == 4 || number[0] > 5))
		{
			gewichtung  = new int[] {2,3,4,5,6,7};
			int sum = multiplyFromRight(number,gewichtung,3);
			sum %= 11;
			valid = sum == number[number.length-3];
		}
		if(!valid && number.length <= 8) 
		{
			number = postfixZeros(num,num.length+2);
			gewichtung = new int[] {2,3,4,5,6,7};
			int sum = multiplyFromRight(number,gewichtung,3);
			sum %= 11;
			valid = sum == number[number.length-3];
		}
		return valid;
	}

	
	/**
	 * Weights 2,1,2,1,2,1 are applied by multiplyFromRight from startindex and reduced by
	 * quersummen. The check digit is 10 minus the sum mod 10. It is compared with the last digit
	 * below 8 digits, and with the third from the right from 8 digits on. Returns true for 6 or 7
	 * digits without any check; otherwise only when the number fails as given and passes with 00
	 * appended, trimmed to the last 10 digits.
	 */
	private final static boolean isPostfixZerosNeeded_13(int[] number)
	{
		int startindex = 1;
		int[] num = number.clone();
		if(number.length >= 8) 
		{
			startindex = 3;
		}
		int c = 10-number.length;
		if(c == 3 || c == 4)
		{
			return true;
		}
		int[] gewichtung = {2,1,2,1,2,1};
		multiplyFromRight(number,gewichtung,startindex);
		quersummen(number);
		int sum;
		if(number.length > 9)
		{
			sum = sum(number,1,number.length-startindex);
		}
		else
		{
			sum = sum(number,number.length-startindex);

		}
		// Example: a sum of 23 gives 10-3=7; a sum of 30 gives 10, stored as 0.
		int pruefziffer = 10 - sum%10;
		if(pruefziffer == 10)
		{
			pruefziffer = 0;
		}
		boolean valid = pruefziffer == number[number.length-startindex];		
		boolean needPostfix = false;
		if(!valid) 
		{
			// Restarts from the untouched clone, since the first pass changed number in place.
			number = num;
			number = postfixZeros(number,number.length+2);
			// An input of 9 or more digits becomes 11 or more, and only the last 10 are checked.
			// startindex 3 makes the old last digit the check digit.
			if(number.length > 10) 
			{
				number = Arrays.copyOfRange(number,number.length-10,number.length);
			}
			startindex = 3;
			gewichtung = new int[] {2,1,2,1,2,1};
			multiplyFromRight(number,gewichtung,startindex);
			quersummen(number);
			if(number.length > 9) {
				sum = sum(number,1,number.length-startindex);
			}
			else 
			{
				sum = sum(number,number.length-startindex);
			}
			pruefziffer = 10 - sum%10;
			if(pruefziffer == 10)
			{
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-startindex];
			if(valid) {
				needPostfix = true;
			}

		}
		return needPostfix;
	}
	
	/**
	 * Same computation as isPostfixZerosNeeded_13, but returns true when the number passes as
	 * given or with 00 appended; 6 or 7 digits again pass without a check.
	 */
	private final static boolean isValid_13(int[] number)
	{
		int startindex = 1;
		int[] num = number.clone();
		if(number.length >= 8) 
		{
			startindex = 3;
		}
		int c = 10-number.length;
		if(c == 3 || c == 4)
		{
			return true;
		}
		int[] gewichtung = {2,1,2,1,2,1};
		multiplyFromRight(number,gewichtung,startindex);
		quersummen(number);
		int sum;
		if(number.length > 9)
		{
			sum = sum(number,1,number.length-startindex);
		}
		else
		{
			sum = sum(number,number.length-startindex);

		}
		int pruefziffer = 10 - sum%10;
		if(pruefziffer == 10)
		{
			pruefziffer = 0;
		}
		boolean valid = pruefziffer == number[number.length-startindex];		
		if(!valid) 
		{
			number = num;
			number = postfixZeros(number,number.length+2);
			if(number.length > 10) 
			{
				number = Arrays.copyOfRange(number,number.length-10,number.length);
			}
			startindex = 3;
			gewichtung = new int[] {2,1,2,1,2,1};
			multiplyFromRight(number,gewichtung,startindex);
			quersummen(number);
			if(number.length > 9) {
				sum = sum(number,1,number.length-startindex);
			}
			else 
			{
				sum = sum(number,number.length-startindex);
			}
			pruefziffer = 10 - sum%10;
			if(pruefziffer == 10)
			{
				pruefziffer = 0;
			}
			valid = pruefziffer == number[number.length-startindex];

		}
		return valid;
	}

}
