package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.util.List;

/**
 * Finds and sets up the permissions and roles of a context. The newest instance created is the
 * one in use.
 */
public abstract class AuthUtilities
{
	private static AuthUtilities instance;

	protected AuthUtilities()
	{
		instance = this;
	}

	public static AuthUtilities getInstance()
	{
		return instance;
	}

	/**
	 * Creates the default permissions the context lacks.
	 */
	public abstract void initPermissions(AuthenticationContext context);

	/**
	 * As initPermissions(context), allowing each new permission to the given roles.
	 */
	public abstract void initPermissions(AuthenticationContext context, List<Role> roles);

	/**
	 * The permission of this type in the context of the current session, or null.
	 */
	public abstract Permission getPermission(String type);

	public abstract List<Permission> getPermissions(GUID contextID);

	public abstract List<Role> getRoles(GUID contextID);
}
