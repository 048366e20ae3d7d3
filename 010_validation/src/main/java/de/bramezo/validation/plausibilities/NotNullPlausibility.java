package de.bramezo.validation.plausibilities;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

/**
 * An error while the value is missing; an empty text counts as missing.
 */
public class NotNullPlausibility extends AbstractPlausibility
{
	private ValidateableObject<?> vobject;

	public NotNullPlausibility(ValidateableObject<?> vobject, String errorMessage)
	{
		super(vobject);
		this.vobject = vobject;
		setErrorMessage(errorMessage);
		validate();
	}

	@Override
	protected void doValidate()
	{
		if (vobject.isNull() || (vobject instanceof VString && ((VString) vobject).isEmpty()))
		{
			setError();
		}
	}
}
