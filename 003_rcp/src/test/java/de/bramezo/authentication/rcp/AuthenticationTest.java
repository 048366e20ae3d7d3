/*
 * Stores an authentication context with two roles and a user holding one of them, sets up the
 * default permissions, then logs in through the SessionManager singleton and checks which
 * permissions the session grants. A session listener that throws once shows that its exception
 * reaches the caller of authenticate; wrong passwords and unknown usernames give null.
 */
package de.bramezo.authentication.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.opa.EntityManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class AuthenticationTest
{
	@Test
	public void userLogsInWithHisPasswordAndGetsThePermissionsOfHisRoles() throws Exception
	{
		EntityManager em = Installation.create(new File("login"));
		AuthenticationContext context = new AuthenticationContext();
		Role admin = new Role();
		admin.getName().setValue("Administrator");
		admin.setContext(context);
		Role guest = new Role();
		guest.getName().setValue("Gast");
		guest.setContext(context);
		User anna = new User();
		anna.getUsername().setValue("anna");
		// The user keeps only the crypted form made by RCPSessionManager for this user; the log-in
		// with the plain text below must match it.
		anna.setPassword(RCPSessionManager.cryptPassword(anna, "geheim".toCharArray()));
		anna.setContext(context);
		anna.addRole(admin);
		em.startTransaction();
		em.store(context, Integer.MAX_VALUE);
		em.store(guest, Integer.MAX_VALUE);
		em.store(anna, Integer.MAX_VALUE);
		em.closeTransaction();
		// as on every start without a server: the default permissions, allowed to the roles given
		AuthUtilities.getInstance().initPermissions(context, Arrays.asList(admin));
		AuthUtilities.getInstance().initPermissions(context, Arrays.asList(guest));
		// Both calls together leave nine permissions for the context.
		assertEquals(9, AuthUtilities.getInstance().getPermissions(context.getId()).size());
		// An extra permission allowed only to the guest role, which the user does not hold.
		Permission guestOnly = new Permission(context);
		guestOnly.setType("guestPermission");
		guestOnly.addAllowedRole(guest);
		em.store(guestOnly, Integer.MAX_VALUE);

		// a log-in without password that fails (here once in a listener) leaves the password asked for
		SessionManager.getInstance().addSessionListener(new SessionListener()
		{
			// The listener throws only for the first started session, so the later log-in can
			// succeed.
			private boolean failed;

			public void sessionStarted(SessionEvent evt)
			{
				if (!failed)
				{
					failed = true;
					throw new IllegalStateException("Anmeldung gescheitert");
				}
			}

			public void sessionInvalidated(SessionEvent evt)
			{
			}
		});
		try
		{
			// The exception thrown by the listener must come out of this call, so reaching fail
			// means it was swallowed.
			SessionManager.getInstance().authenticate("anna", new char[0], true);
			fail();
		}
		catch (IllegalStateException expected)
		{
		}
		// A wrong password and an unknown username both give null rather than an exception.
		assertNull(SessionManager.getInstance().authenticate("anna", "falsch".toCharArray()));
		assertNull(SessionManager.getInstance().authenticate("otto", "geheim".toCharArray()));
		Session session = SessionManager.getInstance().authenticate("anna", "geheim".toCharArray());
		assertNotNull(session);
		// The manager now holds the user of the session just started.
		assertEquals(anna.getId(), SessionManager.getInstance().getUser().getId());

		// adminPermission and writeGeraetPermission are allowed through the administrator role;
		// guestPermission is allowed only to the guest role, which the user lacks.
		assertTrue(AuthUtilities.getInstance().getPermission("adminPermission").isAccessAllowed());
		assertTrue(AuthUtilities.getInstance().getPermission("writeGeraetPermission").isAccessAllowed());
		assertFalse(AuthUtilities.getInstance().getPermission("guestPermission").isAccessAllowed());
	}
}
