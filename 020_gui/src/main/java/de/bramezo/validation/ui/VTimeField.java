/*
 * Reads and writes a time of day as text for a VTime, with AbstractVTextField doing the binding
 * and calling parse and format.
 */
package de.bramezo.validation.ui;

import de.bramezo.util.Time;
import de.bramezo.validation.objects.VTime;

import java.text.ParseException;

/**
 * A field for a time of day, bound to a VTime: "HH:mm", or the hour alone.
 */
public class VTimeField extends AbstractVTextField<Time>
{
	public VTimeField()
	{
		super(5);
	}

	public void setValidateableObject(VTime vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VTime getValidateableObject()
	{
		return (VTime) binding.getValidateableObject();
	}

	@Override
	protected Time parse(String text) throws ParseException
	{
		// The limit -1 keeps empty trailing parts, so "9:" gives two parts and the empty minute
		// fails in parseInt; three or more parts are refused.
		String[] parts = text.trim().split(":", -1);
		if (parts.length > 2)
		{
			throw new ParseException(text, 0);
		}
		int hour = Integer.parseInt(parts[0].trim());
		int min = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		if (hour < 0 || hour > 23 || min < 0 || min > 59)
		{
			throw new ParseException(text, 0);
		}
		// The minutes become a fraction of the hour, so "9:30" gives 9.5 and "7" gives 7.0.
		return new Time(hour + min / 60.0, false);
	}

	@Override
	protected String format(Time value)
	{
		return value.toString();
	}
}
