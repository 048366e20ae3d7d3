/*
 * Adds three pages to a tab panel, checks that the first page and its button start selected, then
 * expects a press and release on another tab's button to show that page, hide the first, move the
 * selection and fire exactly one "TAB CHANGED" action.
 */
package de.bramezo.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AWTTabPanelTest
{
	@Test
	public void tabButtonsSwitchThePages()
	{
		AWTTabPanel tab = new AWTTabPanel(1);
		tab.addSpace(new Label("XXXX"));
		Label hallo = new Label("TEST");
		Label xyz = new Label("Wer BIn ICH");
		AWTButton halloButton = tab.addTab(hallo, "HALLO");
		AWTButton xyzButton = tab.addTab(xyz, "XYZ");
		tab.addTab(new Label("Was soll das"), "Grundriss");
		List<String> events = new ArrayList<String>();
		tab.addActionListener(e -> events.add(e.getActionCommand()));
		assertTrue(hallo.isVisible());
		assertTrue(halloButton.isSelected());

		// The two events together stand for one click at (5, 5) inside the button, dispatched on
		// the test thread.
		xyzButton.dispatchEvent(new MouseEvent(xyzButton, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		xyzButton.dispatchEvent(new MouseEvent(xyzButton, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));

		assertTrue(xyz.isVisible());
		assertFalse(hallo.isVisible());
		assertEquals(List.of("TAB CHANGED"), events);
		assertTrue(xyzButton.isSelected());
		assertFalse(halloButton.isSelected());
	}
}
