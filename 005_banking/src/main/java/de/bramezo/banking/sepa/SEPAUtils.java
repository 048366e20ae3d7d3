package de.bramezo.banking.sepa;

import de.bramezo.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances cache master data and rule methods in plain HashMaps with no locking.
 */
public class SEPAUtils
{
	public static class IBANBankverbindung
	{
		public String IBAN;
		public String BIC;
		public String returnCode = "00";
	}

	private static final Log LOG = Log.getLogger(SEPAUtils.class);

	private Map<String, Method> ibanRules = new HashMap<String, Method>();
	private Map<String, BlzBicDaten> stammdatenCache = new HashMap<String, BlzBicDaten>();
	private BlzBicDatenProvider blzBicProvider;

	/**
	 * The full IBAN length per country code, counting the country code and the check digits.
	 */
	private static Map<String, Integer> ibanLengthMap = new HashMap<String, Integer>();

	static
	{
		ibanLengthMap.put("AL", 28);
		ibanLengthMap.put("AD", 24);
		ibanLengthMap.put("AZ", 28);
		ibanLengthMap.put("BH", 22);
		ibanLengthMap.put("BE", 16);
		ibanLengthMap.put("BA", 20);
		ibanLengthMap.put("BR", 29);
		ibanLengthMap.put("BG", 22);
		ibanLengthMap.put("CR", 21);
		ibanLengthMap.put("DK", 18);
		ibanLengthMap.put("DE", 22);
		ibanLengthMap.put("DO", 28);
		ibanLengthMap.put("EE", 20);
		ibanLengthMap.put("FO", 18);
		ibanLengthMap.put("FI", 18);
		ibanLengthMap.put("FR", 27);
		ibanLengthMap.put("GF", 27);
		ibanLengthMap.put("PF", 27);
		ibanLengthMap.put("TF", 27);
		ibanLengthMap.put("GE", 22);
		ibanLengthMap.put("GI", 23);
		ibanLengthMap.put("GR", 27);
		ibanLengthMap.put("GL", 18);
		ibanLengthMap.put("GP", 27);
		ibanLengthMap.put("GT", 28);
		ibanLengthMap.put("HK", 16);
		ibanLengthMap.put("IE", 22);
		ibanLengthMap.put("IS", 26);
		ibanLengthMap.put("IL", 23);
		ibanLengthMap.put("IT", 27);
		ibanLengthMap.put("VG", 24);
		ibanLengthMap.put("KZ", 20);
		ibanLengthMap.put("HR", 21);
		ibanLengthMap.put("KW", 30);
		ibanLengthMap.put("LV", 21);
		ibanLengthMap.put("LB", 28);
		ibanLengthMap.put("LI", 21);
		ibanLengthMap.put("LT", 20);
		ibanLengthMap.put("LU", 20);
		ibanLengthMap.put("MT", 31);
		ibanLengthMap.put("MA", 24);
		ibanLengthMap.put("MQ", 27);
		ibanLengthMap.put("MR", 27);
		ibanLengthMap.put("MU", 30);
		ibanLengthMap.put("YT", 27);
		ibanLengthMap.put("MK", 19);
		ibanLengthMap.put("MD", 24);
		ibanLengthMap.put("MC", 27);
		ibanLengthMap.put("ME", 22);
		ibanLengthMap.put("NC", 27);
		ibanLengthMap.put("NL", 18);
		ibanLengthMap.put("NO", 15);
		ibanLengthMap.put("AT", 20);
		ibanLengthMap.put("PK", 24);
		ibanLengthMap.put("PS", 29);
		ibanLengthMap.put("PL", 28);
		ibanLengthMap.put("PT", 25);
		ibanLengthMap.put("RE", 27);
		ibanLengthMap.put("RO", 24);
		ibanLengthMap.put("BL", 27);
		ibanLengthMap.put("MF", 27);
		ibanLengthMap.put("SM", 27);
		ibanLengthMap.put("SA", 24);
		ibanLengthMap.put("SE", 24);
		ibanLengthMap.put("CH", 21);
		ibanLengthMap.put("RS", 22);
		ibanLengthMap.put("SK", 24);
		ibanLengthMap.put("SI", 19);
		ibanLengthMap.put("ES", 24);
		ibanLengthMap.put("PM", 27);
		ibanLengthMap.put("CZ", 24);
		ibanLengthMap.put("TN", 24);
		ibanLengthMap.put("TR", 26);
		ibanLengthMap.put("HU", 28);
		ibanLengthMap.put("AE", 23);
		ibanLengthMap.put("GB", 22);
		ibanLengthMap.put("WF", 27);
		ibanLengthMap.put("CY", 28);
	}

	public SEPAUtils(BlzBicDatenProvider blzbicprovider)
	{
		blzBicProvider = blzbicprovider;
	}

	/**
	 * Quick check if the Gläubiger ID has a chanche to be correct. If this returns true, the ID may be invalid but if false, the ID is definitely
	 * invalid.
	 * 
	 */
	public static boolean checkGlaeubigerID(String glaeubigerID)
	{
		// A length above 8 keeps both substrings below in range.
		if (glaeubigerID != null && glaeubigerID.length() > 8)
		{
			// Zur Berechnung werden die Zeichen an den Positionen 4 bis 6 (ab 0) entfernt.
			glaeubigerID = glaeubigerID.substring(0,4) + glaeubigerID.substring(7);
			return check(glaeubigerID);
		}
		return false;
	}

	/**
	 * Checks if a BIC is known by the BLZ/BIC data provider. If the provider fails, an IBANException is thrown.
	 * 
	 */
	public boolean checkBIC(String bic) throws IBANException
	{
		boolean ok = false;
		if (bic != null && (bic.length() == 8 || bic.length() == 11))
		{
			BlzBicDaten daten = stammdatenCache.get(bic);
			if (daten == null)
			{
				try
				{
					daten = this.blzBicProvider.getBlzBicDatenByBIC(bic);
				}
				catch (Exception e)
				{
					throw new IBANException("Unable to check BIC");
				}
			}
			// A null answer from the provider means the BIC is unknown, so the result is false.
			ok = daten != null;
		}
		return ok;
	}

	/**
	 * Determines the BIC for a German IBAN from the bank's master data.
	 */
	public String getBIC(String iban) throws IBANException
	{
		String bic = null;
		if (iban != null && iban.startsWith("DE") && iban.length() == 22)
		{
			// Characters 4 to 11 of a German IBAN are the BLZ, e.g. "37040044" from
			// "DE89370400440532013000".
			String blz = iban.substring(4, 12);
			BlzBicDaten daten = getStammdaten(blz);
			if (daten != null)
			{
				bic = daten.getBIC();
				// Special case for IBAN rule 0005: BLZs with a 4 at the fourth position
				// that are not in the comdirect list get COBADEFFXXX.
				if (daten.getIBANRegel().startsWith("0005") && blz.charAt(3) == '4' && !IBANRule000500.comdirect.contains(blz))
				{
					bic = "COBADEFFXXX";
				}
			}
		}
		return bic;
	}

	/**
	 * Mod-97 check: the first two letters are converted to numbers and moved to the end together with the two check digits.
	 */
	private static boolean check(String string)
	{

		StringBuilder sb = new StringBuilder(string);
		// Letters map as 'A'..'Z' to 10..35, so "DE" becomes "13" then "14".
		int x = string.charAt(0) - 65 + 10;
		sb.append(x);
		x = string.charAt(1) - 65 + 10;
		sb.append(x);

		// The two check digits must be copied before the delete; "DE89370400440532013000" becomes
		// "370400440532013000131489".
		sb.append(sb.substring(2, 4));
		sb.delete(0, 4);
		try
		{
			// BigInteger is needed because the rearranged number can run past 30 digits. Letters
			// 'A'..'Z' become 10..35; any other non-digit throws here, so the check returns false.
			StringBuilder num = new StringBuilder();
			for (char c : sb.toString().toCharArray())
			{
				if (c >= 'A' && c <= 'Z')
				{
					num.append(c - 65 + 10);
				}
				else
				{
					num.append(c);
				}
			}
			BigInteger prf = new BigInteger(num.toString());
			prf = prf.remainder(new BigInteger("97"));
			// A remainder of exactly 1 is the ISO 13616 pass condition.
			return prf.intValue() == 1;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Quick check if the IBAN string has a chanche to be correct. If this returns true, the IBAN may be invalid but if false, the IBAN is definitely
	 * invalid.
	 * 
	 */
	public static boolean checkIBAN(String iban)
	{
		boolean ergebnis = false;
		if (iban != null && iban.length() >= 15)
		{
			String land = iban.substring(0, 2);
			// An unknown country code makes the result false.
			Integer l = ibanLengthMap.get(land);
			if (l != null)
			{
				if (l.equals(iban.length()))
				{
					ergebnis = check(iban);
				}
			}
		}
		return ergebnis;
	}

	public IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz) throws NoIBANRuleException, IBANException
	{
		BlzBicDaten daten = getStammdaten(blz);
		return generateIBANBankverbindung(land, kto, blz, daten);
	}

	public BlzBicDaten getStammdaten(String blz) throws IBANException
	{
		BlzBicDaten daten = this.stammdatenCache.get(blz);
		if (daten == null)
		{
			try
			{
				daten = this.blzBicProvider.getBlzBicDatenByBLZ(blz);
				this.stammdatenCache.put(blz, daten);
			}
			catch (Exception ex)
			{
				// Any provider failure is wrapped, and its cause is kept.
				throw new IBANException("Unable to get BlzBicDaten for BLZ: " + blz, ex);
			}
		}
		return daten;
	}
	
	private IBANBankverbindung generateIBANBankverbindung(String land, String kto, String blz, BlzBicDaten stammdaten) throws NoIBANRuleException, IBANException
	{
		// This default rule applies when the BLZ has no master data.
		String rule = "000000";
		IBANBankverbindung bv = null;
		if (stammdaten != null)
		{
			rule = stammdaten.getIBANRegel();
		}
		Method ibanrule = ibanRules.get(rule);
		try
		{
			if (ibanrule == null)
			{
				// The rule code picks the class, e.g. "000500" loads IBANRule000500. That class
				// needs a static method with exactly this signature, since it is invoked with a
				// null target.
				Class<?> clazz = Class.forName("de.bramezo.banking.sepa.IBANRule" + rule);
				ibanrule = clazz.getDeclaredMethod("generateIBANBankverbindung", String.class, String.class, String.class, BlzBicDaten.class,
						SEPAUtils.class);
				// Each resolved method is cached per rule code, so reflection runs once per rule.
				ibanRules.put(rule, ibanrule);
			}
			bv = (IBANBankverbindung)ibanrule.invoke(null, land, kto, blz, stammdaten, this);
			return bv;
		}
		catch (InvocationTargetException ex)
		{
			// The rule's own exceptions are unwrapped so callers see the original type. Any other
			// failure becomes an IBANException.
			if (ex.getCause() instanceof NoIBANRuleException)
			{
				throw (NoIBANRuleException)ex.getCause();
			}
			else if (ex.getCause() instanceof IBANException)
			{
				throw (IBANException)ex.getCause();
			}
			throw new IBANException("Unable to find IBAN Rule: " + rule, ex);
		}
		catch (Exception ex)
		{
			throw new IBANException("Unable to find IBAN Rule: " + rule, ex);
		}
	}
}
