/*
 * Imports members from semicolon-separated text, one member per line, with the columns in a fixed
 * order, inside one transaction. The constructor reads line by line and fills each member by
 * calling the token helpers in column order. The helpers share the line field, and each call
 * consumes one column from its front. Statuses and groups are loaded once up front, while
 * contribution types are queried per row. Any exception rolls back the transaction and shows an
 * error dialog.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class MitgliederImport
{
	private static final Log LOG = Log.getLogger(MitgliederImport.class);
	/**
	 * Part of the current input line not yet consumed; each getToken call shortens it.
	 */
	private String line;
	/**
	 * Preloaded once, so getStatus and getGruppe match names without further queries.
	 */
	private List<Status> stati;
	private List<Gruppe> gruppen;
	private boolean alle = false;
	
	public MitgliederImport(BufferedReader in)
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			stati = em.getByConditionAsList(Status.class, "");
			gruppen = em.getByConditionAsList(Gruppe.class, "");
			line = in.readLine();
			// The import stops at end of input or at the first empty line, so rows after a blank
			// line are never read.
			while(line != null && line.length() > 0)
			{
				line = line.trim();
				Mitglied m = new Mitglied();
				// Rows starting with three semicolons are skipped. The next line has to be read
				// here because continue bypasses the readLine at the end of the loop.
				if(line.startsWith(";;;"))
				{
					line = in.readLine();
					if(line != null)
						line = line.trim();
					continue;
				}
				MitgliedDAO.getInstance().loadErweiterungen(m);
				// These calls follow the column order of the file; adding or swapping a call
				// shifts every later column.
				m.getVorname().setValue(getToken().trim());
				m.getNachname().setValue(getToken().trim());
				m.getStrasse().setValue(getToken().trim());
				m.getPlz().setValue(getToken().trim());
				m.getOrt().setValue(getToken().trim());
				m.getZusatzadresse().setValue(getToken().trim());
				m.getGeburtsdatum().setValue(getDate());
				m.getGeburtsort().setValue(getToken().trim());
				m.getGeschlecht().setValue(getGeschlecht());
				m.getFamilienstand().setValue(getFamilienstand());
				m.getHochzeitsdatum().setValue(getDate());
				m.getBeruf().setValue(getToken().trim());
				m.getTelefon().setValue(getToken().trim());
				m.getTelefonDienstlich().setValue(getToken().trim());
				m.getFax().setValue(getToken().trim());
				m.getFaxDienstlich().setValue(getToken().trim());
				m.getMobilTelefon().setValue(getToken().trim());
				m.getEmail().setValue(getToken().trim());
				m.getEintrittsdatum().setValue(getDate());
				m.getAustrittsdatum().setValue(getDate());
				m.getKommentar().setValue(getToken().trim());
				BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
				berw.getZahlweise().setValue(getZahlweise());
				berw.getLastschrift().getIBAN().setValue(getToken().trim());
				berw.getLastschrift().getBIC().setValue(getToken().trim());
				berw.getLastschrift().getBankName().setValue(getToken().trim());
				berw.getLastschrift().getAccountOwner().setValue(getToken().trim());
				berw.getLastschrift().getDesignatedUse().setValue(getToken().trim());
				berw.getBeitragsArt().setValue(getBeitragsart());
				m.getUebernahme().setValue(getDate());
				m.getStatus().setValue(getStatus());
				m.getGruppe().setValue(getGruppe());
				m.getKlasseB().setValue(getDate());
				m.getKlasseC().setValue(getDate());
				m.getKlasseC1().setValue(getDate());
				m.getMitgliedsnummer().setValue(getToken().trim());
				// The individual contribution is always set to zero because the file has no column
				// for it.
				berw.getIndividualBeitrag().setValue(0.0);
				// The next line is read before storing, so the loop condition checks it on the
				// next pass.
				line = in.readLine();
				em.store(m, Integer.MAX_VALUE);
				em.store(berw, Integer.MAX_VALUE);
				ValidationUtilities.applyValidateableObjects(m);
				ValidationUtilities.applyValidateableObjects(berw);
				LOG.log("Imported " + m.getVorname().getValue() + " " + m.getNachname().getValue());					
			}
			em.closeTransaction();
		}
		catch(Exception ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
			LOG.warn("", ex);
			// This dialog is shown for any error, for example an unparsable date or a failed
			// store.
			JOptionPane.showMessageDialog(Workbench.getActiveWindow(), "<html>Fehler beim Import. <br>Bitte prüfen Sie die Reihenfolge der Felder<br>und die Werte für Status, Gruppe und BeitragsArt", "Import Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	private Familienstand getFamilienstand()
	{
		String token = getToken().trim();
		return Familienstand.getByName(token);
	}

	private Geschlecht getGeschlecht()
	{
		String token = getToken().trim();
		// "m" and "w" in any case map to the two genders; anything else, including an empty
		// column, gives null.
		if("m".equalsIgnoreCase(token))
			return Geschlecht.MAENNLICH;
		if("w".equalsIgnoreCase(token))
			return Geschlecht.WEIBLICH;
		return null;
	}

	private Date getDate() throws ParseException
	{
		String token = getToken().trim();
		if(token.length() > 0)
		{
			// Dates are parsed with the default-locale date format. An empty column gives null,
			// but a non-empty unparsable value throws ParseException and aborts the whole import.
			DateFormat df = DateFormat.getDateInstance();
			return df.parse(token);
		}
		return null;
	}
	
	private Zahlweise getZahlweise()
	{
		String token = getToken().trim();
		return Zahlweise.getByName(Zahlweise.class, token);
	}

	private long getLong()
	{
		try
		{
			return Long.parseLong(getToken().trim());
		}
		catch(Exception ex)
		{
		}
		return 0L;
	}

	private int getInt()
	{
		try
		{
			return Integer.parseInt(getToken().trim());
		}
		catch(Exception ex)
		{
		}
		return 0;
	}

	private Status getStatus()
	{
		Status status = null;
		String token = getToken().trim();
		// The first case-insensitive name match wins. An unknown name leaves the status null
		// instead of failing.
		for(int i = 0; i < stati.size(); i++)
		{
			Status st = stati.get(i);
			if(token.equalsIgnoreCase(st.getName().getValue()))
			{
				status = st;
				break;
			}
		}
		return status;
	}
	
	private BeitragsArt getBeitragsart()
	{
		BeitragsArt ret = null;
		String token = getToken().trim();
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// Hochkommata verdoppeln, damit der Wert die Abfrage nicht veraendert
			String escaped = token.replace("'", "''");
			// Both sides are lowercased, so the match ignores case. No match, or a persistence
			// error, yields null.
			ret = em.getByCondition(BeitragsArt.class, "lower(beitragsart)=lower('" + escaped + "')", Integer.MAX_VALUE);
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException ex1)
			{
				LOG.error("",  ex1);
			}
		}
		return ret;
	}
	
	private Gruppe getGruppe()
	{
		Gruppe gruppe = null;
		String token = getToken().trim();
		for(int i = 0; i < gruppen.size(); i++)
		{
			Gruppe st = gruppen.get(i);
			if(token.equalsIgnoreCase(st.getName().getValue()))
			{
				gruppe = st;
				break;
			}
		}
		return gruppe;
	}
	
	private String getToken()
	{
		// Trace: the line "Anna;Berg;x" returns "Anna" and leaves "Berg;x". A leading ";" returns
		// "" and drops the separator. With no separator the whole rest is returned and line
		// becomes "", so later calls return "" and missing trailing columns become empty values.
		int pos = line.indexOf(";");
		String res = "";
		if(pos > 0)
			res = line.substring(0, pos);
		else if(pos < 0)
			res = line;
		line = pos < 0 ? "" : line.substring(pos + 1);
		// A value wrapped in double quotes loses them, so "\"Bonn\"" yields Bonn. A single quote
		// character on its own is left as it is.
		if(res.length() >= 2 && res.charAt(0) == '"' && res.endsWith("\""))
		{
			res = res.substring(1, res.length() - 1);
		}
		return res;
	}
}
