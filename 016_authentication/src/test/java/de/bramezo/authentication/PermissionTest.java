/*
 * Checks that Permission.isAccessAllowed follows the roles of the interactive session's user and
 * stops granting access once that role is deleted. Also checks that a listener added after the
 * login is told of the session at once. The nested Manager checks no password and starts a session
 * for whichever user the test sets on it.
 */
package de.bramezo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PermissionTest
{
	/**
	 * Accepts every user it is given, as 003's manager does after its password check.
	 */
	static class Manager extends SessionManager
	{
		/**
		 * Set by the test before authenticate is called. Each login yields a session for this
		 * user.
		 */
		User user;

		@Override
		public Session authenticate(String username, char[] password)
		{
			return createSession(user);
		}

		@Override
		public Session authenticate(String username, char[] password, boolean allowNative)
		{
			return authenticate(username, password);
		}
	}

	@Test
	public void accessFollowsTheRolesOfTheSessionUser() throws Exception
	{
		AuthenticationContext context = new AuthenticationContext();
		Role admin = new Role();
		User user = new User();
		user.addRole(admin);
		Permission adminPermission = new Permission(context);
		adminPermission.addAllowedRole(admin);
		// Constructing the manager replaces the static SessionManager instance, which is the one
		// Permission consults.
		Manager manager = new Manager();
		manager.user = user;
		// No session exists yet, so getUser returns null and access is denied.
		assertFalse(adminPermission.isAccessAllowed());

		// The first session created becomes the interactive one, and its user holds admin.
		Session session = SessionManager.getInstance().authenticate("admin", new char[0]);
		assertTrue(adminPermission.isAccessAllowed());
		// isAccessAllowed skips deleted roles, so the same role now denies access.
		admin.setDeleted(true);
		assertFalse(adminPermission.isAccessAllowed());

		// a listener added after the login hears of the session at once
		List<SessionEvent> events = new ArrayList<>();
		manager.addSessionListener(new SessionListener()
		{
			@Override
			public void sessionStarted(SessionEvent evt)
			{
				events.add(evt);
			}

			@Override
			public void sessionInvalidated(SessionEvent evt)
			{
			}
		});
		// addSessionListener calls sessionStarted before it returns, so the event is already in
		// the list.
		assertEquals(session, events.get(0).getSource());
	}
}
