package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VDouble;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A field for a number, bound to a VDouble; written and read in the number format of the locale.
 */
public class VDoubleField extends AbstractVTextField<Double>
{
	public VDoubleField(int columns)
	{
		super(columns);
	}

	public void setValidateableObject(VDouble vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VDouble getValidateableObject()
	{
		return (VDouble) binding.getValidateableObject();
	}

	@Override
	protected Double parse(String text) throws ParseException
	{
		text = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance().parse(text, pos);
		// The whole text must be a number, "1,5x" is none.
		if (number == null || pos.getIndex() != text.length())
		{
			throw new ParseException(text, pos.getIndex());
		}
		return number.doubleValue();
	}

	@Override
	protected String format(Double value)
	{
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(10);
		return nf.format(value);
	}
}
