package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the sessions of this program: the interactive one, of the user at the screen, which is
 * the first session started, and those of remote clients, which end when they are not kept alive
 * for half an hour. The newest instance created is the one in use; an implementation decides how
 * users are authenticated.
 */
public abstract class SessionManager
{
	private static final long TIMEOUT = 30 * 60 * 1000L;

	private static SessionManager instance;

	private boolean allowNative;
	private final Map<GUID, Session> sessions = new HashMap<>();
	private final Map<GUID, Long> lastAccess = new HashMap<>();
	private Session interactiveSession;
	private final List<SessionListener> listeners = new ArrayList<>();

	protected SessionManager()
	{
		instance = this;
	}

	public static SessionManager getInstance()
	{
		return instance;
	}

	/**
	 * A session for the user with this name and password, or null.
	 */
	public abstract Session authenticate(String username, char[] password) throws Exception;

	/**
	 * As authenticate(username, password), but with allowNative the user's name alone suffices.
	 */
	public abstract Session authenticate(String username, char[] password, boolean allowNative) throws Exception;

	public boolean isAllowNative()
	{
		return allowNative;
	}

	public void setAllowNative(boolean allowNative)
	{
		this.allowNative = allowNative;
	}

	/**
	 * Starts a session of the authenticated user and tells the listeners.
	 */
	protected Session createSession(User user)
	{
		Session session = new Session(user);
		List<SessionListener> targets;
		synchronized (sessions)
		{
			sessions.put(session.getId(), session);
			lastAccess.put(session.getId(), System.currentTimeMillis());
			if (interactiveSession == null)
			{
				interactiveSession = session;
			}
			targets = new ArrayList<>(listeners);
		}
		for (SessionListener listener : targets)
		{
			listener.sessionStarted(new SessionEvent(session));
		}
		return session;
	}

	/**
	 * The session with this id, or null. A remote session not kept alive within the timeout is
	 * invalidated here.
	 */
	public Session getSession(GUID id)
	{
		Session session;
		List<SessionListener> targets = null;
		synchronized (sessions)
		{
			session = sessions.get(id);
			if (session != null && session != interactiveSession
					&& System.currentTimeMillis() - lastAccess.get(id) > TIMEOUT)
			{
				session.invalidate();
				sessions.remove(id);
				lastAccess.remove(id);
				targets = new ArrayList<>(listeners);
			}
		}
		if (targets != null)
		{
			for (SessionListener listener : targets)
			{
				listener.sessionInvalidated(new SessionEvent(session));
			}
		}
		return session;
	}

	public void keepSessionAlive(GUID id)
	{
		synchronized (sessions)
		{
			if (sessions.containsKey(id))
			{
				lastAccess.put(id, System.currentTimeMillis());
			}
		}
	}

	/**
	 * The user of the current session, the one at the screen.
	 */
	public User getUser()
	{
		return getInteractiveUser();
	}

	public User getInteractiveUser()
	{
		Session session = interactiveSession;
		return session != null ? session.getUser() : null;
	}

	/**
	 * The context of the current user, or null before the login.
	 */
	public AuthenticationContext getContext()
	{
		User user = getUser();
		return user != null ? user.getContext() : null;
	}

	/**
	 * A listener added after the login hears of the interactive session at once.
	 */
	public void addSessionListener(SessionListener listener)
	{
		Session session;
		synchronized (sessions)
		{
			listeners.add(listener);
			session = interactiveSession;
		}
		if (session != null)
		{
			listener.sessionStarted(new SessionEvent(session));
		}
	}
}
