/*
 * Drives DateSelector's modal dialog from the event thread while the test thread waits in
 * showDialog, and checks the date OK gives and the null Cancel gives.
 */
package de.bramezo.gui;

import static de.bramezo.gui.DialogTestSupport.button;
import static de.bramezo.gui.DialogTestSupport.rethrowFailure;
import static de.bramezo.gui.DialogTestSupport.whenShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;

import org.junit.Test;

public class DateSelectorTest
{
	/** the dialog shows while showDialog waits; it is the only visible JDialog */
	private static void onDialog(java.util.function.Consumer<Window> action)
	{
		// Polls every 50 ms because showDialog blocks and the dialog appears only later; the timer
		// stops at the first showing JDialog so the action runs once.
		javax.swing.Timer timer = new javax.swing.Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					timer.stop();
					whenShowing(w, action);
				}
			}
		});
		timer.start();
	}

	@Test
	public void okGivesTheDayClickedAndCancelNull() throws Throwable
	{
		// GregorianCalendar counts months from zero, so 1 is the second month; the dialog starts
		// on it.
		Date date = new GregorianCalendar(2024, 1, 10).getTime();
		DateSelector selector = new DateSelector(date);
		onDialog(d -> {
			// next month, then the 20th
			button(d, ">").doClick();
			button(d, "20").doClick();
			button(d, "OK").doClick();
		});
		// Returns only after the OK click closes the dialog; the expected value is one month
		// later, on day 20.
		Date chosen = selector.showDialog(null, date, "Stichtag", "<html>Tag wählen", null);
		// A failed assertion or missing button inside the action surfaces here, after the dialog
		// has been disposed.
		rethrowFailure();
		assertEquals(new GregorianCalendar(2024, 2, 20).getTime(), chosen);

		onDialog(d -> button(d, "Abbrechen").doClick());
		assertNull(selector.showDialog(null, date, "Stichtag", "<html>Tag wählen", null));
		rethrowFailure();
	}
}
