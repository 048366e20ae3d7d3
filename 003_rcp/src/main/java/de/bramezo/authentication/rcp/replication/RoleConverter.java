/*
 * Reference converter for Role keyed by the role's GUID, so roles nested in other objects are
 * written as ids and reloaded from storage.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.authentication.Role;
import de.bramezo.util.GUID;

public class RoleConverter extends AbstractReferenceConverter
{
	public RoleConverter()
	{
		super(Role.class);
	}

	@Override
	protected GUID getId(Object obj)
	{
		Role role = (Role) obj;
		return role.getId();
	}
}
