/*
 * Models a role with its own id, a name held as a VString and the context it belongs to. Only the
 * name is added to what the collector receives.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

import java.util.List;

/**
 * A named role of a context; permissions name the roles they allow.
 */
public class Role extends AbstractValidateableObjectContainer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Permission.isAccessAllowed compares roles by this id, so two loaded copies of one role count
	 * as the same role.
	 */
	private GUID id = new GUID();
	private VString name = new VString(100);
	private AuthenticationContext context;

	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		// Extends the superclass list, so the collector gets the name as well.
		List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
		list.add(name);
		return list;
	}

	public GUID getId()
	{
		return id;
	}

	public VString getName()
	{
		return name;
	}

	public void setContext(AuthenticationContext context)
	{
		this.context = context;
	}
}
