/*
 * A validateable Boolean with no plausibility of its own.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

public class VBoolean extends AbstractValidateableObject<Boolean>
{
	private static final long serialVersionUID = 1L;

	public VBoolean()
	{
		super(Boolean.class);
	}

	public VBoolean(boolean initialValue)
	{
		this();
		// Set and applied without events, so the initial value is also the stored one and the new
		// object counts as unchanged.
		setValue(initialValue, false);
		apply(false);
	}

	/**
	 * False for null.
	 */
	public boolean isTrue()
	{
		return Boolean.TRUE.equals(getValue());
	}
}
