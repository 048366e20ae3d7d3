/*
 * Holds an Integer that a plausibility it adds to itself checks against an inclusive range. The
 * default constructor allows every int, so only a range given to the other constructors can make a
 * value fail.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.Localize;

/**
 * A whole number between minimum and maximum.
 */
public class VInteger extends AbstractValidateableObject<Integer>
{
	private static final long serialVersionUID = 1L;

	private int minimum;
	private int maximum;

	public VInteger()
	{
		this(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public VInteger(int minimum, int maximum)
	{
		super(Integer.class);
		this.minimum = minimum;
		this.maximum = maximum;
		// Added only after minimum and maximum are set, because the plausibility validates in its
		// constructor and reads them.
		addPlausibility(new RangePlausibility());
	}

	public VInteger(int initialValue, int minimum, int maximum)
	{
		this(minimum, maximum);
		setValue(initialValue, false);
		// Applying without events makes the initial value the stored one, so isChanged starts
		// false.
		apply(false);
	}

	/**
	 * An error while the number lies below minimum or above maximum.
	 */
	private class RangePlausibility extends AbstractPlausibility
	{
		RangePlausibility()
		{
			// Validating at once gives a result for the value at that moment, null, which is OK.
			validate();
		}

		@Override
		protected void doValidate()
		{
			Integer value = getValue();
			// Null passes; with the range 1 to 10, 0 and 11 are errors while 1 and 10 pass.
			if (value != null && (value < minimum || value > maximum))
			{
				setErrorMessage(Localize.getString("integer.range.text", String.valueOf(minimum), String.valueOf(maximum)));
				setError();
			}
		}
	}
}
