package de.bramezo.gui;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.JTextField;

/**
 * A text field for a date in the date format of the locale.
 */
public class DateField extends JTextField
{
	public DateField()
	{
		super(10);
	}

	/**
	 * The date typed, or null when the field is empty or holds no whole valid date.
	 */
	public Date getDate()
	{
		String text = getText().trim();
		if (text.isEmpty())
		{
			return null;
		}
		DateFormat df = DateFormat.getDateInstance();
		df.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = df.parse(text, pos);
		return pos.getIndex() == text.length() ? date : null;
	}

	/**
	 * Shows the date; null empties the field.
	 */
	public void setDate(Date date)
	{
		setText(date != null ? DateFormat.getDateInstance().format(date) : "");
	}
}
