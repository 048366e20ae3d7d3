/*
 * The static failure field links the event-thread action to the test thread: whenShowing clears
 * it, a throw sets it, and rethrowFailure reads it after the dialog is gone, so each dialog needs
 * one whenShowing before it and one rethrowFailure after it. The button and table lookups search
 * the component tree depth first.
 */
package de.bramezo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Works a modal dialog from the event thread once it shows, while the test thread waits in
 * setVisible(true). A failure in the action closes the dialog; rethrowFailure hands it to the test.
 */
public class DialogTestSupport
{
	/**
	 * Only one dialog at a time can be tracked, since each whenShowing resets this single slot.
	 */
	private static Throwable failure;

	public static void whenShowing(final Window dialog, final Consumer<Window> action)
	{
		failure = null;
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			if (dialog.isShowing())
			{
				timer.stop();
				try
				{
					action.accept(dialog);
				}
				catch (Throwable t)
				{
					failure = t;
					// Disposing ends the modal wait, so the test thread gets back to call
					// rethrowFailure instead of hanging.
					dialog.dispose();
				}
			}
		});
		timer.start();
	}

	public static void rethrowFailure() throws Throwable
	{
		if (failure != null)
		{
			throw failure;
		}
	}

	/**
	 * Returns the first button in depth-first component order whose text matches exactly, or null
	 * when none does.
	 */
	public static AbstractButton button(Container parent, String text)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			{
				return (AbstractButton) c;
			}
			if (c instanceof Container)
			{
				AbstractButton b = button((Container) c, text);
				if (b != null)
				{
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first table found depth first, or null; collect does not look inside a table it
	 * has found.
	 */
	public static JTable table(Container parent)
	{
		List<JTable> tables = new ArrayList<JTable>();
		collect(parent, tables);
		return tables.isEmpty() ? null : tables.get(0);
	}

	private static void collect(Container parent, List<JTable> tables)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JTable)
			{
				tables.add((JTable) c);
			}
			else if (c instanceof Container)
			{
				collect((Container) c, tables);
			}
		}
	}
}
