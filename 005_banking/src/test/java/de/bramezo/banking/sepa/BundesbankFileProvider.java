/*
 * Serves bank master data for tests from a fixed-width text file that is loaded into memory once.
 * The constructor parses each selected record into a BlzBicDaten. Both lookups then scan that list
 * in file order.
 */
package de.bramezo.banking.sepa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Bank data read from records in the Bundesbank file's fixed-width format (the same columns
 * 011's CreateBankenSQL reads); the program's own provider reads them from the database.
 */
class BundesbankFileProvider implements BlzBicDatenProvider
{
	private final List<BlzBicDaten> banks = new ArrayList<>();

	BundesbankFileProvider(InputStream in) throws IOException
	{
		// Records are decoded as ISO-8859-1, one byte per character, so the column offsets below
		// count bytes of the file.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			// Only records with "1" in the ninth column are kept. Every line must reach that
			// column, and a kept line must reach column 174, or substring throws.
			if ("1".equals(line.substring(8, 9)))
			{
				BlzBicDaten e = new BlzBicDaten();
				// The bank code is taken untrimmed as exactly 8 characters, so lookups must pass
				// all 8 digits.
				e.setBLZ(line.substring(0, 8));
				e.setBezeichnung(line.substring(9, 67).trim());
				e.setKurzBezeichnung(line.substring(107, 134).trim());
				e.setBIC(line.substring(139, 150).trim());
				e.setPruefVerfahren(line.substring(150, 152).trim());
				e.setAenderungsKennzeichen(line.substring(158, 159).trim());
				e.setLoeschKennzeichen(line.substring(159, 160).trim());
				e.setBLZneu(line.substring(160, 168).trim());
				e.setIBANRegel(line.substring(168, 174).trim());
				banks.add(e);
			}
		}
		reader.close();
	}

	@Override
	public BlzBicDaten getBlzBicDatenByBLZ(String blz)
	{
		for (BlzBicDaten bank : banks)
		{
			// Exact match on the first record in file order; when no record matches, the result is
			// null.
			if (bank.getBLZ().equals(blz))
			{
				return bank;
			}
		}
		return null;
	}

	@Override
	public BlzBicDaten getBlzBicDatenByBIC(String bic)
	{
		for (BlzBicDaten bank : banks)
		{
			if (bank.getBIC().equals(bic))
			{
				return bank;
			}
		}
		return null;
	}
}
