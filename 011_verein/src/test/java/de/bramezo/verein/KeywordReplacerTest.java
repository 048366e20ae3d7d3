/*
 * Stores a club, a logged-in user, a course and a member with a passed course, then reloads the
 * member. Every $KEYWORD$ of a sample letter is run through the registered replacer and the filled
 * text is compared. It also checks that an unknown keyword yields null and that a duty without a
 * target group yields an empty text.
 */
package de.bramezo.verein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.bramezo.application.keywords.AbstractKeywordReplacer;
import de.bramezo.application.keywords.KeywordReplacer;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.persistence.MitgliedDAO;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The keyword replacer the plugin registers fills a stored member's and the club's keywords into a
 * letter.
 */
public class KeywordReplacerTest
{
	@Test
	public void membersKeywordsAreFilledIntoText() throws Exception
	{
		EntityManager em = Installation.create(new File("keywords"));
		// as in the program: a user of the club is logged in
		AuthenticationContext context = new AuthenticationContext();
		// The user and its context are stored first, so that authenticate below finds the user and
		// the club belongs to that context.
		Fixture.user(em, context);
		Verein verein = new Verein(context);
		verein.getName().setValue("Feuerwehr Musterdorf");
		em.store(verein, 0);
		SessionManager.getInstance().authenticate("anna", "geheim".toCharArray());
		Lehrgang lehrgang = new Lehrgang();
		lehrgang.getName().setValue("Truppmann");
		em.store(lehrgang, 0);
		Mitglied anna = Fixture.mitglied(em, "Anna", "Berger", null);
		anna.getGeschlecht().setValue(Geschlecht.WEIBLICH);
		anna.getFamilienstand().setValue(Familienstand.LEDIG);
		em.store(anna, 0);
		// Extensions are loaded before getErweiterung, so the member has an extension object to
		// add the participation to.
		MitgliedDAO.getInstance().loadErweiterungen(anna);
		LehrgangsTeilnahme teilnahme = new LehrgangsTeilnahme();
		teilnahme.setLehrgang(lehrgang);
		teilnahme.getBestanden().setValue(true);
		LehrgangsErweiterung lerw = anna.getErweiterung(LehrgangsErweiterung.class);
		lerw.add(teilnahme);
		em.store(lerw, Integer.MAX_VALUE);

		// The member is reloaded and its extensions loaded again, so replacement works on what was
		// stored.
		Mitglied stored = em.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE, anna.getId());
		MitgliedDAO.getInstance().loadErweiterungen(stored);
		KeywordReplacer replacer = AbstractKeywordReplacer.getInstance();
		// Group 1 is the word between the dollar signs. Example: "$Vorname$" passes "Vorname", and
		// mixed case is accepted as the expected text shows.
		Matcher matcher = Pattern.compile("\\$(\\w+)\\$").matcher(
				"$VEREINSNAME$: Liebe $Vorname$ $NACHNAME$ ($GESCHLECHT$, $FAMILIENSTAND$, $STATUS$): $LEHRGAENGE$");
		StringBuffer text = new StringBuffer();
		while (matcher.find())
		{
			// appendReplacement reads a $ or a backslash in the replacement as a group reference
			// or an escape.
			matcher.appendReplacement(text, replacer.replace(matcher.group(1), stored));
		}
		matcher.appendTail(text);
		// The course keyword yields the course name followed by "=". trim removes surrounding
		// whitespace from the whole text.
		assertEquals("Feuerwehr Musterdorf: Liebe Anna Berger (Weiblich, Ledig, Aktiv): Truppmann=", text.toString().trim());
		assertNull(replacer.replace("UNBEKANNT", stored));
		// a duty printed before its target group is chosen
		assertEquals("", replacer.replace("DIENST_FUER", new Dienst()));
	}
}
