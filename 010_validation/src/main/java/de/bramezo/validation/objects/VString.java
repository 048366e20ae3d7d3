package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.Localize;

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
		// Every VString has this check, as its column holds no more than maxLength characters.
		addPlausibility(new TextPlausibility());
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

	/**
	 * An error while the text is longer than maxLength or, for NUMERIC, holds anything but digits.
	 */
	private class TextPlausibility extends AbstractPlausibility
	{
		TextPlausibility()
		{
			validate();
		}

		@Override
		protected void doValidate()
		{
			String text = getValue();
			if (text != null && text.length() > maxLength)
			{
				setErrorMessage(Localize.getString("text.tooLong.text", String.valueOf(maxLength)));
				setError();
			}
			else if (text != null && kind == NUMERIC && !text.matches("[0-9]*"))
			{
				setErrorMessage(Localize.getString("text.numeric.text"));
				setError();
			}
		}
	}
}
