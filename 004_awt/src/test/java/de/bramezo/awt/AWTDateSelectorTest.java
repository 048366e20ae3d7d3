/*
 * Builds a selector on a date, reads its day grid, checks where the month starts, picks a day by
 * an action event and then clicks the month header to move one month on.
 */
package de.bramezo.awt;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/**
 * Day buttons are made, so this needs a display (xvfb-run).
 */
public class AWTDateSelectorTest
{
	private static List<Button> days(AWTDateSelector selector)
	{
		List<Button> buttons = new ArrayList<Button>();
		// The day panel is what the selector's BorderLayout holds at CENTER; only its Button
		// children are kept, in component order.
		Container dayPanel = (Container) ((BorderLayout) selector.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		for (Component c : dayPanel.getComponents())
		{
			if (c instanceof Button)
			{
				buttons.add((Button) c);
			}
		}
		return buttons;
	}

	@Test
	public void showsTheMonthFromSundayAndPicksADay()
	{
		AWTDateSelector selector = new AWTDateSelector(new GregorianCalendar(2024, 1, 10).getTime());
		List<String> events = new ArrayList<String>();
		selector.addActionListener(e -> events.add(e.getActionCommand()));

		// February 2024 starts on a Thursday: the grid begins with Sunday 28 January
		List<Button> days = days(selector);
		// Six rows of seven days make 42 buttons.
		assertEquals(42, days.size());
		assertEquals("28", days.get(0).getLabel());
		assertEquals("1", days.get(4).getLabel());

		// The month's first day is at index 4, so the 20th is at 4 + 19 = 23; its action command
		// writes the month zero-based, as GregorianCalendar counts.
		Button day20 = days.get(23);
		assertEquals("2024.1.20", day20.getActionCommand());
		day20.dispatchEvent(new ActionEvent(day20, ActionEvent.ACTION_PERFORMED, day20.getActionCommand()));
		assertEquals(new GregorianCalendar(2024, 1, 20).getTime(), selector.getDate());
		assertEquals(List.of("DATE SELECTED"), events);

		// a click on the right half of the month header shows the next month, March 2024
		Container header = (Container) ((BorderLayout) selector.getLayout()).getLayoutComponent(BorderLayout.NORTH);
		// Gives selector and header real sizes, so month.getWidth() is not 0 and the click lands
		// near the right edge.
		selector.setSize(250, 220);
		selector.doLayout();
		header.doLayout();
		Component month = header.getComponent(0);
		month.dispatchEvent(new MouseEvent(month, MouseEvent.MOUSE_CLICKED, 0, 0, month.getWidth() - 2, 5, 1, false));
		assertEquals("25", days(selector).get(0).getLabel());
		// The chosen day of the month is kept when the month changes.
		assertEquals(new GregorianCalendar(2024, 2, 20).getTime(), selector.getDate());
	}
}
