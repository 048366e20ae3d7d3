package de.bramezo.authentication;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission of a context, named by its type (e.g. "adminPermission"), and the roles it
 * allows.
 */
public class Permission extends AbstractValidateableObjectContainer
{
	private static final long serialVersionUID = 1L;

	private GUID id = new GUID();
	private AuthenticationContext context;
	private String type;
	private List<Role> allowedRoles = new ArrayList<>();

	@SuppressWarnings("unused")
	private Permission()
	{
	}

	public Permission(AuthenticationContext context)
	{
		this.context = context;
	}

	public GUID getId()
	{
		return id;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void addAllowedRole(Role role)
	{
		allowedRoles.add(role);
	}

	/**
	 * True when the user of the current session holds a role, not deleted, that this permission
	 * allows. Roles are compared by id, as they may be loaded twice.
	 */
	public boolean isAccessAllowed()
	{
		User user = SessionManager.getInstance().getUser();
		if (user != null)
		{
			for (Role role : user.getRoles())
			{
				for (Role allowed : allowedRoles)
				{
					if (!role.isDeleted() && role.getId().equals(allowed.getId()))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
