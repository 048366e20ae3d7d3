package de.bramezo.authentication;

import java.util.EventObject;

/**
 * Its source is the session that started or became invalid.
 */
public class SessionEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public SessionEvent(Session session)
	{
		super(session);
	}
}
