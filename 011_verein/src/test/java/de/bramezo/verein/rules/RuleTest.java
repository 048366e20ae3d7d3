/*
 * Tests the rule classes in two ways. The first test stores a rank whose rule is an AND of age,
 * status and a passed course, together with two members and their course extensions. It reads the
 * rank and the members back, loads the members' extensions, and evaluates the stored rule on
 * reference dates. The second test builds a member in memory only and checks NOT/OR/AND
 * combinations, service time, licences, rank windows and course groups. Every evaluation takes its
 * reference date from a parameter map under DateRule.REFERENCE_DATE_KEY.
 */
package de.bramezo.verein.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradRule;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahmeRule;
import de.bramezo.verein.lehrgang.LehrgangsgruppenRule;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules as the proposals of ranks and courses run them: the rule of a stored rank, read back from
 * the database, on stored members with their extensions loaded, on a reference date.
 */
public class RuleTest
{
	/**
	 * GregorianCalendar months start at zero, so month - 1 lets callers write calendar months:
	 * date(1990, 5, 1) is 1 May 1990 at local midnight.
	 */
	private static Date date(int year, int month, int day)
	{
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/**
	 * A fresh map on each call, holding only the reference date.
	 */
	private static Map<String, Object> refDate(Date date)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DateRule.REFERENCE_DATE_KEY, date);
		return params;
	}

	/**
	 * Builds an unsaved member with the surname "Muster"; the birth date and status may be null,
	 * as the second test passes them.
	 */
	private static Mitglied mitglied(String vorname, Date geburtsdatum, Status status)
	{
		Mitglied m = new Mitglied();
		m.getVorname().setValue(vorname);
		m.getNachname().setValue("Muster");
		m.getGeburtsdatum().setValue(geburtsdatum);
		m.getStatus().setValue(status);
		return m;
	}

	@Test
	public void storedRankRuleAcceptsOneMemberAndRefusesTheOther() throws Exception
	{
		// The statuses "Aktiv" and "Passiv" are looked up by name, so the installation in folder
		// "rules" must contain both.
		EntityManager em = Installation.create(new File("rules"));
		Status aktiv = em.getByCondition(Status.class, "name='Aktiv'", 0);
		Status passiv = em.getByCondition(Status.class, "name='Passiv'", 0);
		Lehrgang grundlehrgang = new Lehrgang();
		grundlehrgang.getName().setValue("Grundlehrgang");
		Dienstgrad feuerwehrmann = new Dienstgrad();
		feuerwehrmann.getName().setValue("Feuerwehrmann");
		// All three parts must hold: at least 18 years, status Aktiv, and a passed Grundlehrgang.
		AndRule rule = new AndRule();
		rule.add(new AgeRule(18));
		rule.add(new StatusRule(aktiv));
		LehrgangsTeilnahmeRule lehrgangRule = new LehrgangsTeilnahmeRule(grundlehrgang);
		lehrgangRule.setBestanden(true);
		rule.add(lehrgangRule);
		feuerwehrmann.setRule(rule);
		// Both members have the same birth date and differ only in status, so Otto can fail only
		// through the status rule.
		Mitglied anna = mitglied("Anna", date(1990, 5, 1), aktiv);
		Mitglied otto = mitglied("Otto", date(1990, 5, 1), passiv);
		// Course, rank, both members and each member's extension with a passed Grundlehrgang on 1
		// March 2010 are stored in one transaction.
		em.startTransaction();
		em.store(grundlehrgang, Integer.MAX_VALUE);
		em.store(feuerwehrmann, Integer.MAX_VALUE);
		for (Mitglied m : new Mitglied[] { anna, otto })
		{
			em.store(m, Integer.MAX_VALUE);
			LehrgangsErweiterung lerw = new LehrgangsErweiterung();
			lerw.setMitglied(m);
			LehrgangsTeilnahme teilnahme = new LehrgangsTeilnahme();
			teilnahme.setLehrgang(grundlehrgang);
			teilnahme.getBestanden().setValue(true);
			teilnahme.getDatum().setValue(date(2010, 3, 1));
			lerw.add(teilnahme);
			em.store(lerw, Integer.MAX_VALUE);
		}
		em.closeTransaction();

		// The rule is read back with the rank and compared by toString, and the evaluations below
		// use this stored copy.
		Rule stored = em.getByPrimaryKey(Dienstgrad.class, Integer.MAX_VALUE, feuerwehrmann.getId()).getRule();
		assertEquals(rule.toString(), stored.toString());
		Mitglied storedAnna = em.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE, anna.getId());
		Mitglied storedOtto = em.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE, otto.getId());
		// Loads the stored extensions onto the members read back, so the course rule can see the
		// participation stored above.
		MitgliedDAO.getInstance().loadErweiterungen(storedAnna);
		MitgliedDAO.getInstance().loadErweiterungen(storedOtto);
		// On 1 January 2020 both are 29 and both passed the course, so only Otto's Passiv status
		// decides.
		assertTrue(stored.evaluate(storedAnna, refDate(date(2020, 1, 1))));
		assertFalse(stored.evaluate(storedOtto, refDate(date(2020, 1, 1))));
		// not yet 18 on the reference date
		assertFalse(stored.evaluate(storedAnna, refDate(date(2008, 4, 30))));
	}

	@Test
	public void combinationsAndDateWindows() throws Exception
	{
		Mitglied m = mitglied("Anna", null, null);
		Map<String, Object> params = refDate(date(2020, 1, 1));
		// without a birth date no age is reached; an empty AND is false
		assertFalse(new AgeRule(18).evaluate(m, params));
		assertFalse(new AndRule().evaluate(m, params));
		// The age branch is false without a birth date, and the negated status rule on a new
		// Status makes the OR true.
		OrRule or = new OrRule();
		or.add(new AgeRule(18));
		or.add(new NotRule(new StatusRule(new Status())));
		assertTrue(or.evaluate(m, params));

		// From 1 June 2012 to 1 January 2020 is 7 years 7 months; counted together with 12
		// creditable months that is 8 years 7 months, so 8 active years pass and 9 fail.
		m.getEintrittsdatum().setValue(date(2012, 6, 1));
		m.getAnrechenbareMonate().setValue(12);
		DienstzeitRule dienstzeit = new DienstzeitRule();
		dienstzeit.setAktiveJahre(8);
		assertTrue(dienstzeit.evaluate(m, params));
		dienstzeit.setAktiveJahre(9);
		assertFalse(dienstzeit.evaluate(m, params));

		FuehrerscheinRule klasseC = new FuehrerscheinRule(FuehrerscheinRule.Fuehrerschein.KLASSE_C);
		assertFalse(klasseC.evaluate(m, params));
		m.getKlasseC().setValue(date(2015, 1, 1));
		assertTrue(klasseC.evaluate(m, params));

		// a rank held for 30 months passes a window of at least 24 and fails one of at most 12
		Dienstgrad dg = new Dienstgrad();
		// One conferral of dg on 1 July 2017, which is 30 months before the reference date.
		DienstgradErweiterung derw = new DienstgradErweiterung();
		DienstgradVerleihung verleihung = new DienstgradVerleihung();
		verleihung.setDienstgrad(dg);
		verleihung.getDatum().setValue(date(2017, 7, 1));
		derw.add(verleihung);
		LehrgangsErweiterung lerw = new LehrgangsErweiterung();
		// "Technik" appears in two passed courses (once together with "Atemschutz"), while
		// "Atemschutz" and "Funk" appear once each.
		for (String gruppen : new String[] { "Technik;Atemschutz", "Technik", "Funk" })
		{
			Lehrgang lg = new Lehrgang();
			lg.getGruppen().setValue(gruppen);
			LehrgangsTeilnahme lt = new LehrgangsTeilnahme();
			lt.setLehrgang(lg);
			lt.getBestanden().setValue(true);
			lerw.add(lt);
		}
		// The extensions go straight into the member's list; nothing here is stored.
		m.getErweiterungen().add(derw);
		m.getErweiterungen().add(lerw);
		// With a rank held for 30 months, a minimum of 24 passes, and a maximum of 12 added on top
		// fails.
		DienstgradRule held = new DienstgradRule(dg);
		held.setErhalten(true);
		held.setMinAge(24);
		assertTrue(held.evaluate(m, params));
		held.setMaxAge(12);
		assertFalse(held.evaluate(m, params));
		// A rule for a rank the member never received, left at its default settings, evaluates to
		// true.
		DienstgradRule notHeld = new DienstgradRule(new Dienstgrad());
		assertTrue(notHeld.evaluate(m, params));

		// Two courses carry the group Technik, so a minimum count of 2 passes and 3 fails.
		LehrgangsgruppenRule technik = new LehrgangsgruppenRule();
		technik.setGroup("Technik");
		technik.setMinCount(2);
		assertTrue(technik.evaluate(m, params));
		technik.setMinCount(3);
		assertFalse(technik.evaluate(m, params));
	}
}
