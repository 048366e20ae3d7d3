/*
 * Reference converter for AuthenticationContext that identifies each context by its GUID, so a
 * nested context is written as an id and reloaded from storage.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.util.GUID;

public class AuthenticationContextConverter extends AbstractReferenceConverter
{
	public AuthenticationContextConverter()
	{
		super(AuthenticationContext.class);
	}

	@Override
	protected GUID getId(Object obj)
	{
		AuthenticationContext ac = (AuthenticationContext) obj;
		return ac.getId();
	}
}
