/*
 * Builds a fresh installation with a club whose auto-delete limit is six months, plus one member
 * who left eight months ago and one who left two months ago. The older member is given a rank
 * award in an extension. The test runs the runner, then checks the stored rows: the old member and
 * the extension are deleted and anonymised, and the recent member is untouched.
 */
package de.bramezo.verein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.dienstgrad.DienstgradRule;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The runner that anonymises members who left longer ago than the club's autoDeleteMonth, and
 * hands their extensions to the delete helpers.
 */
public class AutoDeleteMitgliederTest
{
	/**
	 * Calendar.add moves back from the current time by whole months. Example: 8 gives today's date
	 * eight months earlier, with the day clamped when that month is shorter.
	 */
	private static Date monthsAgo(int months)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -months);
		return cal.getTime();
	}

	@Test
	public void memberWhoLeftLongAgoIsAnonymisedAndARecentOneStays() throws Exception
	{
		EntityManager em = Installation.create(new File("autodelete"));
		Verein verein = new Verein(new AuthenticationContext());
		// With a limit of 6, a leaving date 8 months back is beyond it, and one 2 months back is
		// within it.
		verein.getAutoDeleteMonth().setValue(6);
		Dienstgrad dg = new Dienstgrad();
		dg.getName().setValue("Oberfeuerwehrmann");
		// All setup goes into one transaction, closed before the runner starts.
		em.startTransaction();
		em.store(verein, 0);
		em.store(dg, 0);
		Mitglied alt = Fixture.mitglied(em, "Anna", "Alt", monthsAgo(8));
		Mitglied neu = Fixture.mitglied(em, "Nina", "Neu", monthsAgo(2));
		DienstgradErweiterung derw = new DienstgradErweiterung();
		derw.setMitglied(alt);
		DienstgradVerleihung verleihung = new DienstgradVerleihung();
		verleihung.setDienstgrad(dg);
		verleihung.getDatum().setValue(monthsAgo(30));
		derw.add(verleihung);
		em.store(derw, Integer.MAX_VALUE);
		em.closeTransaction();

		new AutoDeleteMitglieder().run();

		// Both members are read back from the database, not taken from memory, so what the runner
		// stored is checked.
		Mitglied storedAlt = em.getByPrimaryKey(Mitglied.class, 0, alt.getId());
		assertTrue(storedAlt.isDeleted());
		// Anonymising clears the surname and the leaving date, and marks the row deleted.
		assertNull(storedAlt.getNachname().getValue());
		assertNull(storedAlt.getAustrittsdatum().getValue());
		Mitglied storedNeu = em.getByPrimaryKey(Mitglied.class, 0, neu.getId());
		assertFalse(storedNeu.isDeleted());
		assertEquals("Neu", storedNeu.getNachname().getValue());
		// the default delete helper took the extension's rank awards away
		DienstgradErweiterung storedDerw = em.getByPrimaryKey(DienstgradErweiterung.class, Integer.MAX_VALUE, derw.getId());
		assertTrue(storedDerw.isDeleted());
		// No award row still refers to the extension's id.
		assertEquals(0, em.getByConditionAsList(DienstgradVerleihung.class, "erweiterung_id='" + derw.getId() + "'", 0).size());
	}
}
