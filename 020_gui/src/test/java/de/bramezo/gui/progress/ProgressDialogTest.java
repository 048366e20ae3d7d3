/*
 * Checks that ProgressDialog shows one bar for each running progress, identified by its id,
 * updates that bar's value and maximum, removes it when the progress finishes, and hides the
 * dialog after the last one is gone.
 */
package de.bramezo.gui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.bramezo.util.progress.ProgressEvent;

public class ProgressDialogTest
{
	@Test
	public void showsOneBarPerProgressAndHidesAfterTheLast() throws Exception
	{
		ProgressDialog dialog = ProgressDialog.getDefaultInstance();
		dialog.started(new ProgressEvent(this, "db", 0, 10, "Datenbank"));
		dialog.started(new ProgressEvent(this, "plugins", 0, 4, "Plugins"));
		dialog.update(new ProgressEvent(this, "db", 7, 10, "Datenbank"));
		// An empty invokeAndWait lets work already queued on the event thread finish before the
		// assertions read the dialog.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(dialog.isVisible());
		List<JProgressBar> bars = bars(dialog.getContentPane());
		assertEquals(2, bars.size());
		// The first bar belongs to the progress started first, now at 7 of 10.
		assertEquals(7, bars.get(0).getValue());
		assertEquals(10, bars.get(0).getMaximum());

		dialog.finished(new ProgressEvent(this, "db", 10, 10, null));
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(dialog.isVisible());
		// Finishing one progress removes only its bar, and the dialog stays up for the other.
		assertEquals(1, bars(dialog.getContentPane()).size());
		dialog.finished(new ProgressEvent(this, "plugins", 4, 4, null));
		SwingUtilities.invokeAndWait(() -> {});
		// The dialog hides only after the last running progress has finished.
		assertFalse(dialog.isVisible());
	}

	private static List<JProgressBar> bars(Container parent)
	{
		List<JProgressBar> result = new ArrayList<JProgressBar>();
		for (Component c : parent.getComponents())
		{
			if (c instanceof JProgressBar)
			{
				result.add((JProgressBar) c);
			}
			else if (c instanceof Container)
			{
				result.addAll(bars((Container) c));
			}
		}
		return result;
	}
}
