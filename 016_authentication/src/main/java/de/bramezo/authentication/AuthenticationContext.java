package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.io.Serializable;

/**
 * The realm users, roles and permissions belong to: one club.
 */
public class AuthenticationContext implements Serializable
{
	private static final long serialVersionUID = 1L;

	private GUID id = new GUID();

	public GUID getId()
	{
		return id;
	}
}
