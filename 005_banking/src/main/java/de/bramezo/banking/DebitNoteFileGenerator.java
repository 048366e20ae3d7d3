/*
 * Builds a fixed-width debit collection file in memory and writes it to disk: a header A record,
 * one C record per accepted accounting entry and a trailer E record with the C count and control
 * sums. Callers set the receiver fields, the accounting entries and the output file, then call
 * execute, then read getFailedEntries and getInfoFile. Entries whose account number or bank code
 * fail the checks are left out of the file and gathered in the failed list. Counters, sums and the
 * failed list are set only at construction and keep growing if execute runs again on the same
 * instance.
 */
package de.bramezo.banking;

import de.bramezo.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DebitNoteFileGenerator
{
	/**
	 * Holds all records back to back with no line breaks; replaced at the start of each execute.
	 */
	private StringBuilder buffer;
	/**
	 * Set to the current time in execute; only the A record reads it, for its creation date.
	 */
	private GregorianCalendar cal;

	private List<AccountingEntry> accountingEntries;
	
	/**
	 * Counts only entries that passed the checks in createSatzC; the trailer writes it as seven
	 * digits.
	 */
	private int countC = 0;
	
	/**
	 * Nothing in this class adds to it, so the trailer's first amount sum is written as 13 zeros.
	 */
	private long summeDM = 0L;
	/**
	 * Sums Long.parseLong of the raw account numbers, not the makeValid results.
	 */
	private long summeKontonummern = 0L;
	private long summeBankleitzahlen = 0L;
	/**
	 * Sum of all accepted amounts in cents, e.g. 19.99 and 5.00 give 1999 + 500 = 2499.
	 */
	private long summeEURO = 0L;
	
	private String receiverBankCode;
	private String receiverBankName;
	private String receiverAccountNumber;
	private String receiverName;
	private List<AccountingEntry> failedEntries = new ArrayList<AccountingEntry>();
	
	private File outputFile;
	private File infoFile;
	

	/**
	 * Brings the receiver fields to fixed widths. The name is cut or padded to 27 after
	 * makeValid, which can lengthen it. The bank code is zero-padded to 8 ("12345" becomes
	 * "00012345") and the account number to 10.
	 */
	public void execute()
	{
		receiverName = makeValid(receiverName);
		if (receiverName.length() > 27)
			receiverName = receiverName.substring(0, 27);
		while (receiverName.length() < 27)
			receiverName += " ";
		// Bank code and account number are only padded here, never shortened, so longer values are
		// written at full length.
		while (receiverBankCode.length() < 8)
			receiverBankCode = "0" + receiverBankCode;
		while (receiverAccountNumber.length() < 10)
			receiverAccountNumber = "0" + receiverAccountNumber;
		buffer = new StringBuilder();
		cal = new GregorianCalendar();
		cal.setTime(new Date());
		// A must come first and E after the C records, because E reads the count and sums the C
		// records build up.
		createSatzA();
		createSaetzeC();
		createSatzE();
		createFile();
	}

	private void createSatzA()
	{
		// With the receiver fields at their padded widths the fields here add up to 128
		// characters.
		buffer.append("0128");// Record length
		buffer.append("A");// Type
		buffer.append("LK");// VERSION
		buffer.append(receiverBankCode);
		buffer.append("00000000");// Client number
		buffer.append(receiverName);

		int d, m, y;
		d = cal.get(GregorianCalendar.DAY_OF_MONTH);
		// Calendar months are zero-based, hence the +1; the year keeps its last two digits via
		// substring(2, 4), so day 5 of month index 2 gives "05" and "03".
		m = cal.get(GregorianCalendar.MONTH) + 1;
		y = cal.get(GregorianCalendar.YEAR);
		String sd, sm, sy;
		sd = (d < 10 ? "0" + d : "" + d);
		sm = (m < 10 ? "0" + m : "" + m);
		sy = ("" + y).substring(2, 4);

		buffer.append(sd + sm + sy);

		buffer.append("    ");// Reserved for future use
		buffer.append(receiverAccountNumber);
		buffer.append("0000000000");
		buffer.append("               ");
		buffer.append("        ");// Execution DD MM YY
		buffer.append("                        ");// Reserved for future use
		buffer.append("1");// Currency
	}

	private void createSaetzeC()
	{
		// Needs a non-null entry list set before execute; an empty list yields a file with only A
		// and E records.
		for(int i=0;i<accountingEntries.size();i++)
		{
			AccountingEntry entry = accountingEntries.get(i);
			createSatzC(entry);
		}
	}

	private void createSatzC(AccountingEntry entry)
	{
		DebitNote dnote = entry.getDebitNote();
		
		// Concatenating a null value gives "null", which makeValid upper-cases to "NULL", hence
		// that check below.
		String kontonummer = makeValid("" + dnote.getNumber().getValue());
		String blz = makeValid("" + dnote.getBankCode().getValue());
		
		double amount = entry.getAmount();

		if(kontonummer.equals("NULL") || kontonummer.length() == 0 || kontonummer.length() > 10)
		{
			failedEntries.add(entry);
			return;
		}
		// A bank code or account number of exactly "0" is rejected as well.
		if(blz.equals("NULL") || blz.length() == 0 || blz.length() > 8 || "0".equals(blz) || "0".equals(kontonummer))
		{
			failedEntries.add(entry);
			return;
		}
		
		countC++;

		summeKontonummern += Long.parseLong(dnote.getNumber().getValue());
		summeBankleitzahlen += Long.parseLong(dnote.getBankCode().getValue());

		buffer.append("0187");// Record length
		buffer.append("C");// Type
		buffer.append(receiverBankCode);// Sort code of Inbound
										// bank
		String tmp;
		tmp = blz;
		while (tmp.length() < 8)
			tmp = "0" + tmp;
		buffer.append(tmp);// Sort code of credit
		tmp = kontonummer;
		while (tmp.length() < 10)
			tmp = "0" + tmp;
		buffer.append(tmp);
		buffer.append("0000000000000");// Reserved for future use
		buffer.append("05000");// Transaction key
		buffer.append(" ");// Service code
		buffer.append("00000000000");// amount in German mark Pfennig
		// Cents are rounded, not truncated: 100 * 19.99 is slightly below 1999 and Math.round
		// gives 1999.
		summeEURO += (int) Math.round(100 * amount);
		buffer.append(receiverBankCode);// Sort code of Inbound bank
		buffer.append(receiverAccountNumber);// account number
		// The same cents value padded to 11 digits, so 1999 is written as "00000001999".
		tmp = "" + (int) Math.round(100 * amount);
		while(tmp.length() < 11)
			tmp = "0" + tmp;
		buffer.append(tmp);// Amount in Euro euro Cent
		buffer.append("   ");// Reserved for future use
		// Owner and designated use must be non-null; each is trimmed, cleaned, then padded or cut
		// to exactly 27 characters.
		tmp = makeValid(dnote.getAccountOwner().getValue().trim());
		while (tmp.length() < 27)
			tmp += " ";
		if (tmp.length() > 27)
			tmp = tmp.substring(0, 27);
		buffer.append(tmp);

		buffer.append("        ");// Reserved for future use
		buffer.append(receiverName);
		tmp = makeValid(dnote.getDesignatedUse().getValue().trim());
		while (tmp.length() < 27)
			tmp += " ";
		if (tmp.length() > 27)
			tmp = tmp.substring(0, 27);
		buffer.append(tmp);
		buffer.append("1");
		buffer.append("  ");
		buffer.append("00");
		// Trailing filler of 69 spaces closes the C record.
		for (int i = 0; i < 69; i++)
			buffer.append(" ");// filler
	}

	private void createSatzE()
	{
		buffer.append("0128");// Record length
		buffer.append("E");// Type
		buffer.append("     ");// filler

		String tmp;
		tmp = "" + countC;
		// E.g. three accepted entries give "0000003".
		while(tmp.length() < 7)
			tmp = "0" + tmp;
		buffer.append(tmp);// Number of C records
		
		tmp = "" + summeDM;
		while(tmp.length() < 13)
			tmp = "0" + tmp;
		buffer.append(tmp);// Sum of amount to be credited
		
		tmp = "" + summeKontonummern;
		while(tmp.length() < 17)
			tmp = "0" + tmp;
		buffer.append(tmp);// Sum of credit account numbers
		
		tmp = "" + summeBankleitzahlen;
		while(tmp.length() < 17)
			tmp = "0" + tmp;
		buffer.append(tmp);// Sum of credit sort codes
		
		tmp = "" + summeEURO;
		while(tmp.length() < 13)
			tmp = "0" + tmp;
		buffer.append(tmp);// Sum of amount to be credited
		// 8 + 13 + 5 + 10 + 2 + 13 = 51 spaces, bringing the E record to 128 characters.
		for (int i = 0; i < 8 + 13 + 5 + 10 + 2 + 13; i++)
			buffer.append(" ");// filler
	}

	private void createFile()
	{
		// Without an output file nothing is written and getInfoFile keeps returning null.
		if (outputFile != null)
		{
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(outputFile);
				// getBytes uses the platform default charset; makeValid keeps the record text to
				// A–Z, digits and spaces.
				out.write(buffer.toString().getBytes());
				out.close();
				// The info sheet goes to a new temp file named with prefix "dta", read through
				// getInfoFile and removed when the JVM exits.
				infoFile = File.createTempFile("dta", ".txt");
				out = new FileOutputStream(infoFile);
				out.write("Diskettenbegleitzettel - Belegloser Datentr\u00e4geraustausch\n".getBytes());
				out.write("Sammel-Einzugsauftrag\n\n".getBytes());
				out.write("Empf\u00e4nger: \n".getBytes());
				out.write(("BLZ: " + receiverBankCode + "\n").getBytes());
				out.write("Format: 3 1/2 Zoll - 1.44MB - 80 Spuren\n".getBytes());
				out.write("Nummer: \n".getBytes());
				out.write("Dateiname: DTAUS0\n".getBytes());
				out.write(("Anzahl: " + countC + "\n").getBytes());
				// Euros and cents: 1999 prints as 19,99.
				out.write(("Betrag: " + String.format("%d,%02d", summeEURO / 100, summeEURO % 100) + "\n").getBytes());
				out.write("Kontrollsummen: \n".getBytes());
				out.write(("Kontonr.: " + summeKontonummern + "\n").getBytes());
				out.write(("BLZ: " + summeBankleitzahlen + "\n").getBytes());
				out.write(("Verwendungszweck: Jahresbeitrag " + receiverName + "\n").getBytes());
				out.write(("Auftraggeber: " + receiverName + "\n").getBytes());
				out.write(("Kontonummer: " + receiverAccountNumber + "\n").getBytes());
				out.write(("Erstellungsdatum: " + new de.bramezo.util.rcp.Date().toString() + "\n").getBytes());
				out.close();
				infoFile.deleteOnExit();
			}
			catch (Exception ex)
			{
				// Any failure is only logged; execute still returns normally and the info file may
				// be missing or partly written.
				Log.getRootLogger().error(ex);
			}
			finally
			{
				// Covers a write that threw before its close; closing a FileOutputStream that is
				// already closed does nothing.
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException ex)
					{
						Log.getRootLogger().error(ex);
					}
				}
			}
		}
	}

	/**
	 * Upper-cases, keeps only A–Z and digits, spells out Ä, Ö, Ü and ß as two letters and turns
	 * every other character into a space, so "Grüße-Öl" becomes "GRUESSE OEL". The result can be
	 * longer than the input, which is why callers cut to width afterwards; a null argument throws.
	 */
	private String makeValid(String string)
	{
		string = string.toUpperCase();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < string.length(); i++)
		{
			char ch = string.charAt(i);
			if (!Character.isDigit(ch)
					&& (ch < 'A' || ch > 'Z'))
			{
				if (ch == 'Ä')
					buf.append("AE");
				else if (ch == 'Ö')
					buf.append("OE");
				else if (ch == 'Ü')
					buf.append("UE");
				else if (ch == 'ß')
					buf.append("SS");
				else
					buf.append(' ');
			}
			else
			{
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	public List<AccountingEntry> getAccountingEntries()
	{
		return accountingEntries;
	}

	public void setAccountingEntries(List<AccountingEntry> accountingEntries)
	{
		this.accountingEntries = accountingEntries;
	}

	public String getReceiverBankCode()
	{
		return receiverBankCode;
	}

	public void setReceiverBankCode(String receiverBankCode)
	{
		this.receiverBankCode = receiverBankCode;
	}

	public String getReceiverBankName()
	{
		return receiverBankName;
	}

	public void setReceiverBankName(String receiverBankName)
	{
		this.receiverBankName = receiverBankName;
	}

	public String getReceiverAccountNumber()
	{
		return receiverAccountNumber;
	}

	public void setReceiverAccountNumber(String receiverAccountNumber)
	{
		this.receiverAccountNumber = receiverAccountNumber;
	}

	public String getReceiverName()
	{
		return receiverName;
	}

	public void setReceiverName(String receiverName)
	{
		this.receiverName = receiverName;
	}

	/**
	 * Filled by createSatzC with every entry left out of the file.
	 */
	public List<AccountingEntry> getFailedEntries()
	{
		return failedEntries;
	}

	public File getOutputFile()
	{
		return outputFile;
	}

	public void setOutputFile(File outputFile)
	{
		this.outputFile = outputFile;
	}

	/**
	 * Null until execute has written the output file.
	 */
	public File getInfoFile()
	{
		return infoFile;
	}
	
}
