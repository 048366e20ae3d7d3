package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.io.Serializable;

/**
 * A login of a user, found again by its id (a remote client sends it with each call).
 */
public class Session implements Serializable
{
	private static final long serialVersionUID = 1L;

	private GUID id = new GUID();
	private User user;
	private boolean valid = true;

	Session(User user)
	{
		this.user = user;
	}

	public GUID getId()
	{
		return id;
	}

	public User getUser()
	{
		return user;
	}

	public boolean isValid()
	{
		return valid;
	}

	void invalidate()
	{
		valid = false;
	}
}
