/*
 * Supplies only parsing and formatting of whole numbers; AbstractVTextField handles the binding,
 * empty text and errors.
 */
package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VInteger;

/**
 * A field for a whole number, bound to a VInteger.
 */
public class VIntegerField extends AbstractVTextField<Integer>
{
	public VIntegerField(int columns)
	{
		super(columns);
	}

	public void setValidateableObject(VInteger vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VInteger getValidateableObject()
	{
		return (VInteger) binding.getValidateableObject();
	}

	@Override
	protected Integer parse(String text)
	{
		// Integer.valueOf throws NumberFormatException for text such as "1,5", "12a" or
		// "2147483648" (beyond int). The superclass catches it and marks the field.
		return Integer.valueOf(text.trim());
	}

	@Override
	protected String format(Integer value)
	{
		// Never given null, since the superclass shows null as empty text itself.
		return value.toString();
	}
}
