package de.bramezo.authentication;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of a context with the roles it holds. The id exists from construction on, since it
 * salts the password hash before the user is first stored.
 */
public class User extends AbstractValidateableObjectContainer
{
	private static final long serialVersionUID = 1L;

	private GUID id = new GUID();
	private VString username = new VString(100);
	/**
	 * The hash of the password, never the password itself.
	 */
	private String password;
	private AuthenticationContext context;
	private List<Role> roles = new ArrayList<>();

	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
		list.add(username);
		return list;
	}

	public GUID getId()
	{
		return id;
	}

	public VString getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public AuthenticationContext getContext()
	{
		return context;
	}

	public void setContext(AuthenticationContext context)
	{
		this.context = context;
	}

	public void addRole(Role role)
	{
		roles.add(role);
	}

	public List<Role> getRoles()
	{
		return roles;
	}
}
