/*
 * Shared test setup that stores into a given EntityManager. It creates a user, with an encrypted
 * password and bound to a context, and members with a first name, surname, leaving date and the
 * status named Aktiv.
 */
package de.bramezo.verein;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.RCPSessionManager;
import de.bramezo.opa.EntityManager;
import de.bramezo.verein.objects.Status;

import java.util.Date;

/**
 * Stored data the tests share: a club's context with its user anna (password "geheim") and members.
 */
public class Fixture
{
	public static User user(EntityManager em, AuthenticationContext context) throws Exception
	{
		User anna = new User();
		anna.getUsername().setValue("anna");
		// The password is encrypted by cryptPassword with the user object, so later logins in the
		// tests use the plain text.
		anna.setPassword(RCPSessionManager.cryptPassword(anna, "geheim".toCharArray()));
		anna.setContext(context);
		// Opens and closes its own transaction. mitglied does not, so callers can store members
		// inside a transaction of their own.
		em.startTransaction();
		em.store(context, Integer.MAX_VALUE);
		em.store(anna, Integer.MAX_VALUE);
		em.closeTransaction();
		return anna;
	}

	public static Mitglied mitglied(EntityManager em, String vorname, String nachname, Date austritt) throws Exception
	{
		Mitglied m = new Mitglied();
		m.getVorname().setValue(vorname);
		m.getNachname().setValue(nachname);
		m.getAustrittsdatum().setValue(austritt);
		// Relies on the installation providing a status named Aktiv.
		m.getStatus().setValue(em.getByCondition(Status.class, "name='Aktiv'", 0));
		em.store(m, Integer.MAX_VALUE);
		return m;
	}
}
