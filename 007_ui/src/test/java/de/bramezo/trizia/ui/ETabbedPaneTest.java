/*
 * Starts the ETabbedPane demo through its main method and drives it with a java.awt.Robot. It
 * finds the demo frame by a label it shows, checks which tab content is visible, clicks a tab
 * header and then the first tab's close mark, and disposes the frame at the end.
 */
package de.bramezo.trizia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ETabbedPaneTest
{
	@Test
	public void mainShowsThreeTabsAndAClickSwitchesThem() throws Exception
	{
		Robot robot = new Robot();
		// main builds Swing components, so it runs on the event thread; waitForIdle then lets the
		// frame appear before it is looked up.
		SwingUtilities.invokeAndWait(() -> ETabbedPane.main(new String[0]));
		robot.waitForIdle();
		Frame frame = null;
		for (Frame f : Frame.getFrames())
		{
			// There is no break: if several showing frames hold a WELT label, the last one in the
			// frame list wins.
			if (f.isShowing() && !labels(f, "WELT").isEmpty())
			{
				frame = f;
			}
		}
		assertNotNull(frame);
		try
		{
			JLabel first = labels(frame, "WELT").get(0);
			JLabel third = labels(frame, "auch nix drauf").get(0);
			assertTrue(first.isShowing());
			assertFalse(third.isShowing());

			JLabel header = labels(frame, "Und noch einer").get(0);
			// the headers stand in a column on the east side
			assertTrue(header.getLocationOnScreen().x > frame.getLocationOnScreen().x + frame.getWidth() / 2);
			Point p = header.getLocationOnScreen();
			robot.mouseMove(p.x + header.getWidth() / 2, p.y + header.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();

			assertTrue(third.isShowing());
			assertFalse(first.isShowing());
			assertEquals(1, labels(frame, "HALLO").size());

			// the first tab can be closed by the mark beside its title
			JLabel close = (JLabel) labels(frame, "HALLO").get(0).getParent().getComponent(1);
			assertNotNull(close.getIcon());
			p = close.getLocationOnScreen();
			// Aims at the middle of the icon, taking it to sit at the label's right end: x = left
			// edge + label width − half the icon width.
			robot.mouseMove(p.x + close.getWidth() - close.getIcon().getIconWidth() / 2, p.y + close.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			assertEquals(0, labels(frame, "HALLO").size());
		}
		finally
		{
			frame.dispose();
		}
	}

	/**
	 * Depth-first search that returns, in tree order, every JLabel below parent whose text equals
	 * text, or an empty list; a JLabel is itself a Container, so its children are searched as
	 * well.
	 */
	private static List<JLabel> labels(Container parent, String text)
	{
		List<JLabel> found = new ArrayList<JLabel>();
		for (Component c : parent.getComponents())
		{
			if (c instanceof JLabel && text.equals(((JLabel) c).getText()))
			{
				found.add((JLabel) c);
			}
			if (c instanceof Container)
			{
				found.addAll(labels((Container) c, text));
			}
		}
		return found;
	}
}
