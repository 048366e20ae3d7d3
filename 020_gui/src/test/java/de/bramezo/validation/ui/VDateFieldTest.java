/*
 * Tests the date, time and integer fields against their validateable objects. Text in the expected
 * format is parsed into the value, and text that does not parse keeps the last value and colours
 * the field with ERROR_COLOR; for the date, the object's plausibilities also report an error.
 * Empty text gives null. The time field also formats a value that is set in code.
 */
package de.bramezo.validation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.bramezo.util.Time;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VTime;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class VDateFieldTest
{
	/**
	 * Folds the plausibilities into ERROR if any of them reports ERROR, and OK otherwise,
	 * including when there are none. It reads getResult rather than calling validate.
	 */
	private static ValidationResultType state(VDate vdate)
	{
		ValidationResultType type = ValidationResultType.OK;
		for (AbstractPlausibility plausibility : vdate.getPlausibilities())
		{
			if (plausibility.getResult().getType() == ValidationResultType.ERROR)
			{
				type = ValidationResultType.ERROR;
			}
		}
		return type;
	}

	/**
	 * Typed text in the date format is read as the date; a character that makes it no date sets the
	 * VDate's own check in error and keeps the value; an empty text is null.
	 */
	@Test
	public void typedTextIsParsed() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Midnight of that day, because formatted dates drop the time and the parsed value
			// must equal it. DateFormat.getDateInstance uses the JVM's default locale, so the
			// round trip works in any locale.
			Date date = new GregorianCalendar(2023, Calendar.DECEMBER, 24).getTime();
			VDate vdate = new VDate();
			VDateField field = new VDateField();
			field.setValidateableObject(vdate);
			assertEquals("", field.getText());

			field.setText(DateFormat.getDateInstance().format(date));
			assertEquals(date, vdate.getValue());
			assertEquals(ValidationResultType.OK, state(vdate));

			// Typing "x" makes the text no longer a date.
			VTextFieldTest.type(field, "x");
			assertEquals(date, vdate.getValue());
			assertEquals(ValidationResultType.ERROR, state(vdate));
			assertEquals(ValidationBinding.ERROR_COLOR, field.getBackground());

			field.setText("");
			assertNull(vdate.getValue());
			assertEquals(ValidationResultType.OK, state(vdate));
		});
	}

	/**
	 * A time is "H:mm" or the hour alone; a time out of the day is no input the field takes.
	 */
	@Test
	public void timeAndNumberInput() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VTime vtime = new VTime();
			VTimeField field = new VTimeField();
			field.setValidateableObject(vtime);
			field.setText("8:30");
			// "8:30" is read as 8.5 hours, since 30 minutes are half an hour.
			assertEquals(new Time(8.5, false), vtime.getValue());
			field.setText("19");
			assertEquals(new Time(19, false), vtime.getValue());
			// The typed digit makes the text no valid time, so the value stays at 19 and the field
			// shows the error colour and the invalid-input tooltip.
			VTextFieldTest.type(field, "9");
			assertEquals(new Time(19, false), vtime.getValue());
			assertEquals(ValidationBinding.ERROR_COLOR, field.getBackground());
			assertEquals(Localize.getString("input.invalid.text"), field.getToolTipText());
			vtime.setValue(new Time(7.25, false));
			// 7.25 hours is 7 h 15 min, shown with a two-digit hour.
			assertEquals("07:15", field.getText());

			VInteger months = new VInteger();
			VIntegerField ifield = new VIntegerField(4);
			ifield.setValidateableObject(months);
			ifield.setText("12");
			assertEquals(Integer.valueOf(12), months.getValue());
			// "a" makes the text no integer, so months keeps 12.
			VTextFieldTest.type(ifield, "a");
			assertEquals(Integer.valueOf(12), months.getValue());
			assertEquals(ValidationBinding.ERROR_COLOR, ifield.getBackground());
		});
	}
}
