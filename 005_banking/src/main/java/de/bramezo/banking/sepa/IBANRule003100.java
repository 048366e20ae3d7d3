/*
 * Converts an account number and blz into an IBAN bank connection, first moving accounts whose
 * stammdaten carry LoeschKennzeichen "1" to a replacement blz. The replacement comes from
 * blzMapping, a static table keyed by the first three characters of the padded account number and
 * filled once when the class loads. When a replacement is found, the method reloads stammdaten for
 * the new blz through SEPAUtils and stamps returnCode "15" on the result. Building the result
 * itself is left to IBANRule000000.generateIBANBankverbindung. IBANRule003300 reuses the same
 * table under its own conditions.
 */
package de.bramezo.banking.sepa;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends IBANRule000000, but its generateIBANBankverbindung is static, so it hides the parent
 * method rather than overriding it. Callers must name this class to get the mapping step, as
 * IBANRule003101 does, and a call through IBANRule000000 never reaches it.
 */
public class IBANRule003100 extends IBANRule000000
{
	/**
	 * Keys are three-character account prefixes and values are eight-digit blz replacements. A
	 * prefix with no entry, such as "116" or "133", returns null and leaves blz unchanged. The map
	 * is protected and static, so the one instance is shared with IBANRule003300, and any change
	 * here alters both rules.
	 */
	protected static Map<String,String> blzMapping = new HashMap<>();
	
	/**
	 * Runs once at class initialization, before any generateIBANBankverbindung call can read the
	 * map. Keys run from "100" to "798" with gaps, and many prefixes share the same target. A put
	 * on a key already present just keeps the later value.
	 */
	static
	{
		// Example: kto "1000000000" has prefix "100" and is given the blz on this line.
		blzMapping.put("100", "76020070");
		blzMapping.put("101", "10020890");
		blzMapping.put("102", "78320076");
		blzMapping.put("103", "79320075");
		blzMapping.put("104", "76320072");
		blzMapping.put("105", "79020076");
		blzMapping.put("106", "79320075");
		blzMapping.put("107", "79320075");
		blzMapping.put("108", "77320072");
		blzMapping.put("109", "79320075");
		blzMapping.put("110", "76220073");
		blzMapping.put("111", "76020070");
		blzMapping.put("112", "79320075");
		blzMapping.put("113", "76020070");
		blzMapping.put("114", "76020070");
		blzMapping.put("115", "76520071");
		blzMapping.put("117", "77120073");
		blzMapping.put("118", "76020070");
		blzMapping.put("119", "75320075");
		blzMapping.put("120", "72120078");
		blzMapping.put("121", "76220073");
		blzMapping.put("122", "76320072");
		blzMapping.put("123", "76420080");
		blzMapping.put("124", "76320072");
		blzMapping.put("125", "79520070");
		blzMapping.put("126", "77320072");
		blzMapping.put("127", "78020070");
		blzMapping.put("128", "78020070");
		blzMapping.put("129", "77120073");
		blzMapping.put("130", "78020070");
		blzMapping.put("131", "78020070");
		blzMapping.put("132", "60020290");
		// Prefix "133" has no entry, so an account starting with it keeps its original blz and the
		// base rule's returnCode.
		blzMapping.put("134", "78020070");
		blzMapping.put("135", "77020070");
		blzMapping.put("136", "79520070");
		blzMapping.put("137", "79320075");
		blzMapping.put("138", "61120286");
		blzMapping.put("139", "66020286");
		blzMapping.put("140", "79020076");
		blzMapping.put("142", "64020186");
		blzMapping.put("143", "60020290");
		blzMapping.put("144", "79020076");
		blzMapping.put("145", "66020286");
		blzMapping.put("146", "72120078");
		blzMapping.put("147", "72223182");
		blzMapping.put("148", "76520071");
		blzMapping.put("149", "79020076");
		blzMapping.put("150", "76020070");
		blzMapping.put("151", "76320072");
		blzMapping.put("152", "78320076");
		blzMapping.put("154", "70020270");
		blzMapping.put("155", "76520071");
		blzMapping.put("156", "76020070");
		blzMapping.put("157", "10020890");
		blzMapping.put("158", "70020270");
		blzMapping.put("159", "54520194");
		blzMapping.put("160", "70020270");
		blzMapping.put("161", "54520194");
		blzMapping.put("162", "70020270");
		blzMapping.put("163", "70020270");
		blzMapping.put("164", "70020270");
		blzMapping.put("166", "71120078");
		blzMapping.put("167", "74320073");
		blzMapping.put("167", "74320073");
		blzMapping.put("168", "70320090");
		blzMapping.put("169", "79020076");
		blzMapping.put("170", "70020270");
		blzMapping.put("172", "70020270");
		blzMapping.put("174", "70020270");
		blzMapping.put("175", "72120078");
		blzMapping.put("176", "74020074");
		blzMapping.put("177", "74320073");
		blzMapping.put("178", "70020270");
		blzMapping.put("181", "77320072");
		blzMapping.put("182", "79520070");
		blzMapping.put("183", "70020270");
		blzMapping.put("185", "70020270");
		blzMapping.put("186", "79020076");
		blzMapping.put("188", "70020270");
		blzMapping.put("189", "70020270");
		blzMapping.put("190", "76020070");
		blzMapping.put("191", "77020070");
		// Example: kto "1920000000" has prefix "192", gets blz "70025175" and is returned with
		// returnCode "15".
		blzMapping.put("192", "70025175");
		blzMapping.put("193", "85020086");
		blzMapping.put("194", "76020070");
		blzMapping.put("196", "72020070");
		blzMapping.put("198", "76320072");
		blzMapping.put("199", "70020270");
		blzMapping.put("201", "76020070");
		blzMapping.put("202", "76020070");
		blzMapping.put("203", "76020070");
		blzMapping.put("204", "76020070");
		blzMapping.put("205", "79520070");
		blzMapping.put("206", "79520070");
		blzMapping.put("207", "71120078");
		blzMapping.put("208", "73120075");
		blzMapping.put("209", "18020086");
		blzMapping.put("210", "10020890");
		blzMapping.put("211", "60020290");
		blzMapping.put("212", "51020186");
		blzMapping.put("214", "75020073");
		blzMapping.put("215", "63020086");
		blzMapping.put("216", "75020073");
		blzMapping.put("217", "79020076");
		blzMapping.put("218", "59020090");
		blzMapping.put("219", "79520070");
		blzMapping.put("220", "73322380");
		blzMapping.put("221", "73120075");
		blzMapping.put("222", "73421478");
		blzMapping.put("223", "74320073");
		blzMapping.put("224", "73322380");
		blzMapping.put("225", "74020074");
		blzMapping.put("227", "75020073");
		blzMapping.put("228", "71120078");
		blzMapping.put("229", "80020086");
		blzMapping.put("230", "72120078");
		blzMapping.put("231", "72020070");
		blzMapping.put("232", "75021174");
		blzMapping.put("233", "71020072");
		blzMapping.put("234", "71022182");
		blzMapping.put("235", "74320073");
		blzMapping.put("236", "71022182");
		blzMapping.put("237", "76020070");
		blzMapping.put("238", "63020086");
		blzMapping.put("239", "70020270");
		blzMapping.put("240", "75320075");
		blzMapping.put("241", "76220073");
		blzMapping.put("243", "72020070");
		blzMapping.put("245", "72120078");
		blzMapping.put("246", "74320073");
		blzMapping.put("247", "60020290");
		blzMapping.put("248", "85020086");
		blzMapping.put("249", "73321177");
		blzMapping.put("250", "73420071");
		blzMapping.put("251", "70020270");
		blzMapping.put("252", "70020270");
		blzMapping.put("253", "70020270");
		blzMapping.put("254", "10020890");
		blzMapping.put("255", "50820292");
		blzMapping.put("256", "71022182");
		blzMapping.put("257", "83020086");
		blzMapping.put("258", "79320075");
		blzMapping.put("259", "71120077");
		blzMapping.put("260", "10020890");
		blzMapping.put("261", "70025175");
		blzMapping.put("262", "72020070");
		blzMapping.put("264", "74020074");
		blzMapping.put("267", "63020086");
		blzMapping.put("268", "70320090");
		blzMapping.put("269", "71122183");
		blzMapping.put("270", "82020086");
		blzMapping.put("271", "75020073");
		blzMapping.put("272", "73420071");
		blzMapping.put("274", "63020086");
		blzMapping.put("276", "70020270");
		blzMapping.put("277", "74320073");
		blzMapping.put("278", "71120077");
		blzMapping.put("279", "10020890");
		blzMapping.put("281", "71120078");
		blzMapping.put("282", "70020270");
		blzMapping.put("283", "72020070");
		blzMapping.put("284", "79320075");
		blzMapping.put("286", "54520194");
		blzMapping.put("287", "70020270");
		blzMapping.put("288", "75220070");
		blzMapping.put("291", "77320072");
		blzMapping.put("292", "76020070");
		blzMapping.put("293", "72020070");
		blzMapping.put("294", "54520194");
		blzMapping.put("295", "70020270");
		blzMapping.put("296", "70020270");
		blzMapping.put("299", "72020070");
		blzMapping.put("301", "85020086");
		blzMapping.put("302", "54520194");
		blzMapping.put("304", "70020270");
		blzMapping.put("308", "70020270");
		blzMapping.put("309", "54520194");
		blzMapping.put("310", "72020070");
		blzMapping.put("312", "74120071");
		blzMapping.put("313", "76320072");
		blzMapping.put("314", "70020270");
		blzMapping.put("315", "70020270");
		blzMapping.put("316", "70020270");
		blzMapping.put("317", "70020270");
		blzMapping.put("318", "70020270");
		blzMapping.put("320", "71022182");
		blzMapping.put("321", "75220070");
		blzMapping.put("322", "79520070");
		blzMapping.put("324", "70020270");
		blzMapping.put("326", "85020086");
		blzMapping.put("327", "72020070");
		blzMapping.put("328", "72020070");
		blzMapping.put("329", "70020270");
		blzMapping.put("330", "76020070");
		blzMapping.put("331", "70020270");
		blzMapping.put("333", "70020270");
		blzMapping.put("334", "75020073");
		blzMapping.put("335", "70020270");
		blzMapping.put("337", "80020086");
		blzMapping.put("341", "10020890");
		blzMapping.put("342", "10020890");
		blzMapping.put("344", "70020270");
		blzMapping.put("345", "77020070");
		blzMapping.put("346", "76020070");
		blzMapping.put("350", "79320075");
		blzMapping.put("351", "79320075");
		blzMapping.put("352", "70020270");
		blzMapping.put("353", "70020270");
		blzMapping.put("354", "72223182");
		blzMapping.put("355", "72020070");
		blzMapping.put("356", "70020270");
		blzMapping.put("358", "54220091");
		blzMapping.put("359", "76220073");
		blzMapping.put("360", "80020087");
		blzMapping.put("361", "70020270");
		blzMapping.put("362", "70020270");
		blzMapping.put("363", "70020270");
		blzMapping.put("366", "72220074");
		blzMapping.put("367", "70020270");
		blzMapping.put("368", "10020890");
		blzMapping.put("369", "76520071");
		blzMapping.put("370", "85020086");
		blzMapping.put("371", "70020270");
		blzMapping.put("373", "70020270");
		blzMapping.put("374", "73120075");
		blzMapping.put("375", "70020270");
		blzMapping.put("379", "70020270");
		blzMapping.put("380", "70020270");
		blzMapping.put("381", "70020270");
		blzMapping.put("382", "79520070");
		blzMapping.put("383", "72020070");
		blzMapping.put("384", "72020070");
		blzMapping.put("386", "70020270");
		blzMapping.put("387", "70020270");
		blzMapping.put("389", "70020270");
		blzMapping.put("390", "67020190");
		blzMapping.put("391", "70020270");
		blzMapping.put("392", "70020270");
		blzMapping.put("393", "54520194");
		blzMapping.put("394", "70020270");
		blzMapping.put("396", "70020270");
		blzMapping.put("398", "66020286");
		blzMapping.put("399", "87020088");
		blzMapping.put("401", "30220190");
		blzMapping.put("402", "36020186");
		blzMapping.put("403", "38020090");
		blzMapping.put("404", "30220190");
		blzMapping.put("405", "68020186");
		blzMapping.put("406", "48020086");
		blzMapping.put("407", "37020090");
		blzMapping.put("408", "68020186");
		blzMapping.put("409", "10020890");
		blzMapping.put("410", "66020286");
		blzMapping.put("411", "60420186");
		blzMapping.put("412", "57020086");
		// Prefixes "413" to "421" are absent, so lookups for them return null and go to
		// IBANRule000000 with the unchanged blz.
		blzMapping.put("422", "70020270");
		blzMapping.put("423", "70020270");
		blzMapping.put("424", "76020070");
		blzMapping.put("426", "70025175");
		blzMapping.put("427", "50320191");
		blzMapping.put("428", "70020270");
		blzMapping.put("429", "85020086");
		blzMapping.put("432", "70020270");
		blzMapping.put("434", "60020290");
		blzMapping.put("435", "76020070");
		blzMapping.put("436", "76020070");
		blzMapping.put("437", "70020270");
		blzMapping.put("438", "70020270");
		blzMapping.put("439", "70020270");
		blzMapping.put("440", "70020270");
		blzMapping.put("441", "70020270");
		blzMapping.put("442", "85020086");
		blzMapping.put("443", "55020486");
		blzMapping.put("444", "50520190");
		blzMapping.put("446", "80020086");
		blzMapping.put("447", "70020270");
		blzMapping.put("450", "30220190");
		blzMapping.put("451", "44020090");
		blzMapping.put("452", "70020270");
		blzMapping.put("453", "70020270");
		blzMapping.put("456", "10020890");
		blzMapping.put("457", "87020086");
		blzMapping.put("458", "54520194");
		blzMapping.put("459", "61120286");
		blzMapping.put("460", "70020270");
		blzMapping.put("461", "70020270");
		blzMapping.put("462", "70020270");
		blzMapping.put("463", "70020270");
		blzMapping.put("465", "70020270");
		blzMapping.put("466", "10020890");
		blzMapping.put("467", "10020890");
		blzMapping.put("468", "70020270");
		blzMapping.put("469", "60320291");
		blzMapping.put("470", "65020186");
		blzMapping.put("471", "84020087");
		blzMapping.put("472", "76020070");
		blzMapping.put("473", "74020074");
		blzMapping.put("476", "78320076");
		blzMapping.put("477", "78320076");
		blzMapping.put("478", "87020088");
		blzMapping.put("480", "70020270");
		blzMapping.put("481", "70020270");
		blzMapping.put("482", "84020087");
		blzMapping.put("484", "70020270");
		blzMapping.put("485", "50320191");
		blzMapping.put("486", "70020270");
		blzMapping.put("488", "67220286");
		blzMapping.put("489", "10020890");
		blzMapping.put("490", "10020890");
		blzMapping.put("491", "16020086");
		blzMapping.put("492", "10020890");
		blzMapping.put("494", "79020076");
		blzMapping.put("495", "87020088");
		blzMapping.put("497", "87020087");
		blzMapping.put("499", "79020076");
		// "500" and "501" have no entry, so accounts with those prefixes keep their blz.
		blzMapping.put("502", "10020890");
		blzMapping.put("503", "10020890");
		blzMapping.put("505", "70020270");
		blzMapping.put("506", "10020890");
		blzMapping.put("507", "87020086");
		blzMapping.put("508", "86020086");
		blzMapping.put("509", "83020087");
		blzMapping.put("510", "80020086");
		blzMapping.put("511", "83020086");
		blzMapping.put("513", "85020086");
		blzMapping.put("515", "17020086");
		blzMapping.put("518", "82020086");
		blzMapping.put("519", "83020086");
		blzMapping.put("522", "10020890");
		blzMapping.put("523", "70020270");
		blzMapping.put("524", "85020086");
		blzMapping.put("525", "70020270");
		blzMapping.put("527", "82020088");
		blzMapping.put("528", "10020890");
		blzMapping.put("530", "10020890");
		blzMapping.put("531", "10020890");
		blzMapping.put("533", "50320191");
		blzMapping.put("534", "70020270");
		blzMapping.put("536", "85020086");
		blzMapping.put("538", "82020086");
		blzMapping.put("540", "65020186");
		blzMapping.put("541", "80020087");
		blzMapping.put("545", "18020086");
		blzMapping.put("546", "10020890");
		blzMapping.put("547", "10020890");
		blzMapping.put("548", "10020890");
		blzMapping.put("549", "82020087");
		blzMapping.put("555", "79020076");
		blzMapping.put("560", "79320075");
		blzMapping.put("567", "86020086");
		blzMapping.put("572", "10020890");
		blzMapping.put("580", "70020270");
		blzMapping.put("581", "70020270");
		blzMapping.put("601", "74320073");
		blzMapping.put("602", "70020270");
		blzMapping.put("603", "70020270");
		blzMapping.put("604", "70020270");
		blzMapping.put("605", "70020270");
		blzMapping.put("606", "70020270");
		blzMapping.put("607", "74320073");
		blzMapping.put("608", "72020070");
		blzMapping.put("609", "72020070");
		blzMapping.put("610", "72020070");
		blzMapping.put("611", "72020070");
		blzMapping.put("612", "71120077");
		blzMapping.put("613", "70020270");
		blzMapping.put("614", "72020070");
		blzMapping.put("615", "70025175");
		blzMapping.put("616", "73420071");
		blzMapping.put("617", "68020186");
		blzMapping.put("618", "73120075");
		blzMapping.put("619", "60020290");
		blzMapping.put("620", "71120077");
		blzMapping.put("621", "71120077");
		blzMapping.put("622", "74320073");
		blzMapping.put("623", "72020070");
		blzMapping.put("624", "71020072");
		blzMapping.put("625", "71023173");
		blzMapping.put("626", "71020072");
		blzMapping.put("627", "71021270");
		blzMapping.put("628", "71120077");
		blzMapping.put("629", "73120075");
		blzMapping.put("630", "71121176");
		blzMapping.put("631", "71022182");
		blzMapping.put("632", "70020270");
		blzMapping.put("633", "74320073");
		blzMapping.put("634", "70020270");
		blzMapping.put("635", "70320090");
		blzMapping.put("636", "70320090");
		blzMapping.put("637", "72120078");
		blzMapping.put("638", "72120078");
		blzMapping.put("640", "70020270");
		blzMapping.put("641", "70020270");
		blzMapping.put("643", "74320073");
		blzMapping.put("644", "70020270");
		blzMapping.put("645", "70020270");
		blzMapping.put("646", "70020270");
		blzMapping.put("647", "70020270");
		blzMapping.put("648", "72120078");
		blzMapping.put("649", "72122181");
		blzMapping.put("650", "54520194");
		blzMapping.put("652", "71021270");
		blzMapping.put("653", "70020270");
		blzMapping.put("654", "70020270");
		blzMapping.put("655", "72120078");
		blzMapping.put("656", "71120078");
		blzMapping.put("657", "71020072");
		blzMapping.put("658", "68020186");
		blzMapping.put("659", "54520194");
		blzMapping.put("660", "54620093");
		blzMapping.put("661", "74320073");
		blzMapping.put("662", "73120075");
		blzMapping.put("663", "70322192");
		blzMapping.put("664", "72120078");
		blzMapping.put("665", "70321194");
		blzMapping.put("666", "73322380");
		blzMapping.put("667", "60020290");
		blzMapping.put("668", "60020290");
		blzMapping.put("669", "73320073");
		blzMapping.put("670", "75020073");
		blzMapping.put("671", "74220075");
		blzMapping.put("672", "74020074");
		blzMapping.put("673", "74020074");
		blzMapping.put("674", "74120071");
		blzMapping.put("675", "74020074");
		blzMapping.put("676", "74020074");
		blzMapping.put("677", "72020070");
		blzMapping.put("678", "72020070");
		blzMapping.put("679", "54520194");
		blzMapping.put("680", "71120077");
		blzMapping.put("681", "67020190");
		blzMapping.put("682", "78020070");
		blzMapping.put("683", "71020072");
		blzMapping.put("684", "70020270");
		blzMapping.put("685", "70020270");
		blzMapping.put("686", "70020270");
		blzMapping.put("687", "70020270");
		blzMapping.put("688", "70020270");
		blzMapping.put("689", "70020270");
		blzMapping.put("690", "76520071");
		blzMapping.put("692", "70020270");
		blzMapping.put("693", "73420071");
		blzMapping.put("694", "70021180");
		blzMapping.put("695", "70320090");
		blzMapping.put("696", "74320073");
		blzMapping.put("697", "54020090");
		blzMapping.put("698", "73320073");
		// Nothing is mapped between "699" and "709"; entries resume at "710".
		blzMapping.put("710", "30220190");
		blzMapping.put("711", "70020270");
		blzMapping.put("712", "10020890");
		blzMapping.put("714", "76020070");
		blzMapping.put("715", "75020073");
		blzMapping.put("717", "74320073");
		blzMapping.put("718", "87020086");
		blzMapping.put("719", "37020090");
		blzMapping.put("720", "30220190");
		blzMapping.put("723", "77320072");
		blzMapping.put("733", "83020087");
		// Highest key. Prefixes above "798", and any below "100", have no entry and leave blz as
		// passed in.
		blzMapping.put("798", "70020270");
	}

	
	/**
	 * May replace blz and stammdaten before handing all five arguments to the base rule. It throws
	 * NoIBANRuleException itself when LoeschKennzeichen is "1" and kto has too few significant
	 * characters. IBANException is never thrown directly here; it can only propagate from the
	 * calls below.
	 */
	public static SEPAUtils.IBANBankverbindung generateIBANBankverbindung(String  land,String kto,String blz,BlzBicDaten stammdaten,SEPAUtils utils) throws NoIBANRuleException, IBANException
	{
		// Stays null unless a replacement blz is applied. Null means the base rule's own
		// returnCode is kept.
		String	returnCode = null;

		SEPAUtils.IBANBankverbindung	bv = null;

		// The constant-first equals is null-safe: a null LoeschKennzeichen simply skips the
		// branch, while a null stammdaten throws NullPointerException here. Any value other than
		// "1" sends kto and blz to the base rule untouched.
		if( "1".equals(stammdaten.getLoeschKennzeichen()) )
		{
			// Padding happens only in this branch, so the base rule sees a padded kto only when
			// LoeschKennzeichen is "1".
			kto = prefixZeros(kto,10);
			// Nur 10-stellige Kontonummern ohne führende Nullen dürfen umgerechnet werden
			int count = countPrefixZeros(getNumberAsArray(kto));
			// Length minus count gives the significant characters. For a ten-character kto, any
			// count above zero falls below 10 and throws; for example, a count of 1 gives 10 - 1 =
			// 9.
			if( kto.length() - count < 10 )
			{
				// Thrown before any lookup, so no result is built and blz is not changed. The
				// message carries the padded kto and the original blz.
				throw new NoIBANRuleException("Umrechnung nicht erlaubt: " + kto + "; " + blz);
			}
			// Die ersten drei Stellen der Kontonummer bestimmen die Nachfolge-BLZ
			String mapping = blzMapping.get(kto.substring(0,3));
			// The check above leaves at least ten characters, so the substring(0,3) just before
			// this line cannot go out of range. Example: kto "1234567890" yields "123", which maps
			// to "76420080"; a prefix with no entry yields null and skips this block.
			if( mapping != null )
			{
				blz = mapping;
				returnCode = "15";
				// Reloads stammdaten for the new blz, so the base rule works with the data of the
				// replacement rather than of the blz passed in. It must follow the assignment
				// above, or the old blz would be looked up again.
				stammdaten = utils.getStammdaten(blz);
			}
		}
		// Reached whenever the short-account check did not throw, with either the original or the
		// replaced blz and stammdaten.
		bv = IBANRule000000.generateIBANBankverbindung(land,kto,blz,stammdaten,utils);
		if( returnCode != null )
		{
			// Set after the base call, so "15" wins over any code the base rule put on bv. Without
			// a replacement, bv is returned exactly as the base rule made it.
			bv.returnCode = returnCode;
		}
		return bv;
	}

}
