/*
 * Checks DateField's text round trip and null cases, and ENumericField's refusal of text that
 * isn't a number or that has too many decimals.
 */
package de.bramezo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class FieldsTest
{
	@Test
	public void dateFieldShowsAndReadsTheDateAndGivesNullForNoDate()
	{
		DateField field = new DateField();
		Date date = new GregorianCalendar(2021, 2, 14).getTime();
		field.setDate(date);
		// The expected text uses the default locale's date format, as the field does.
		assertEquals(DateFormat.getDateInstance().format(date), field.getText());
		assertEquals(date, field.getDate());

		field.setText(field.getText() + "x");
		// Text that no longer parses as a date gives null, as blank text does below.
		assertNull(field.getDate());
		field.setText("  ");
		assertNull(field.getDate());
		field.setDate(null);
		assertEquals("", field.getText());
	}

	@Test
	public void numericFieldTakesNumbersOnlyWithTheAllowedDecimals()
	{
		char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		ENumericField field = new ENumericField(5);
		field.setText("12a");
		// The whole setText is refused, so the field stays empty instead of keeping "12".
		assertEquals("", field.getText());
		field.setText("-12" + sep + "25");
		assertEquals(-12.25, field.getValue(), 0.0001);
		field.setText("1" + sep + "255");
		// Three decimals are refused, so the earlier text stays.
		assertEquals("-12" + sep + "25", field.getText());

		field.setDecimalPointNumber(0);
		field.setText("3" + sep + "5");
		// With zero decimals allowed, any decimal part is refused and the earlier text is kept.
		assertEquals("-12" + sep + "25", field.getText());
		field.setText("2507");
		assertEquals(2507, (int) field.getValue());
		field.setText("-");
		// A lone minus sign is accepted as text and reads as 0.
		assertEquals(0, field.getValue(), 0);
	}
}
