package de.bramezo.validation.plausibilities;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;

/**
 * An error while the value, as text, is shorter than the minimum length or missing.
 */
public class MinLengthPlausibility extends AbstractPlausibility
{
	private int minLength;

	public MinLengthPlausibility(ValidateableObject<?> vobject, int minLength, String errorMessage)
	{
		this(vobject, minLength, errorMessage, true);
	}

	/**
	 * With validateNow false a subclass validates once its own fields are set.
	 */
	public MinLengthPlausibility(ValidateableObject<?> vobject, int minLength, String errorMessage, boolean validateNow)
	{
		super(vobject);
		this.minLength = minLength;
		setErrorMessage(errorMessage);
		if (validateNow)
		{
			validate();
		}
	}

	@Override
	protected void doValidate()
	{
		ValidateableObject<?> vobject = getVobjects().get(0);
		if (vobject.isNull() || ("" + vobject.getValue()).length() < minLength)
		{
			setError();
		}
	}

	public int getMinLength()
	{
		return minLength;
	}
}
