package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * A text of at most maxLength characters. A String given to the constructor is the initial text;
 * NUMERIC instead makes it a text of digits.
 */
public class VString extends AbstractValidateableObject<String>
{
	private static final long serialVersionUID = 1L;

	/**
	 * The kind of a text of digits, such as an account number. An int, so that it can never be
	 * taken for an initial text.
	 */
	public static final int NUMERIC = 1;

	private int maxLength;
	private int kind;

	public VString()
	{
		this(Integer.MAX_VALUE);
	}

	public VString(int maxLength)
	{
		super(String.class);
		this.maxLength = maxLength;
	}

	public VString(int maxLength, String initialValue)
	{
		this(maxLength);
		setValue(initialValue, false);
		apply(false);
	}

	public VString(int maxLength, int kind)
	{
		this(maxLength);
		this.kind = kind;
	}

	/**
	 * True for null and for "".
	 */
	public boolean isEmpty()
	{
		return getValue() == null || getValue().isEmpty();
	}

	public boolean isNotEmpty()
	{
		return !isEmpty();
	}
}
