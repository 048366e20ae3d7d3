/*
 * Marks a VString as an error when its text differs from its trimmed form; the constructor sets
 * the message and validates once.
 */
package de.bramezo.validation.plausibilities;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.objects.VString;

/**
 * An error while the text starts or ends with blanks.
 */
public class TrimPlausibility extends AbstractPlausibility
{
	private VString vstring;

	public TrimPlausibility(VString vstring, String errorMessage)
	{
		super(vstring);
		this.vstring = vstring;
		setErrorMessage(errorMessage);
		validate();
	}

	@Override
	protected void doValidate()
	{
		String text = vstring.getValue();
		// A null text passes. Example: " A" trims to "A", so the equals test is false and an error
		// is set.
		if (text != null && !text.equals(text.trim()))
		{
			setError();
		}
	}
}
