package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * A whole number meant to lie between minimum and maximum.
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
	}

	public VInteger(int initialValue, int minimum, int maximum)
	{
		this(minimum, maximum);
		setValue(initialValue, false);
		apply(false);
	}
}
