/*
 * Drives the modal dialogs while each dialog call blocks on a background thread. inBackground
 * starts the call as a FutureTask, showing polls the open windows until the dialog appears, and
 * find, press, click and close act on it through the AWT event queue. The task's get then returns
 * the dialog's answer, with a 10 second limit so a dialog that never closes fails the test instead
 * of hanging it.
 */
package de.bramezo.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The modal dialogs, answered the way a user would; they open windows, so run under xvfb-run.
 */
public class DialogsTest
{
	/**
	 * The dialog methods do not return until the dialog closes, so the call runs on a new thread;
	 * get on the task gives its result or rethrows its exception.
	 */
	private static <T> FutureTask<T> inBackground(Callable<T> call)
	{
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		return task;
	}

	/**
	 * Polls up to 200 times with 50 ms pauses, about 10 seconds; a non-null title is read through
	 * Dialog, so a title may only be given for dialog types.
	 */
	private static <T extends Window> T showing(Class<T> type, String title) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((Dialog) w).getTitle())))
				{
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " " + title + " is not shown");
	}

	/**
	 * Depth first: each child is tested before its own children are searched, so nested components
	 * follow their container in the list.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Only the first button with the label is pressed, on the AWT event thread as a real click
	 * would be; a missing label fails the test.
	 */
	private static void press(Container c, String label)
	{
		for (Button b : find(c, Button.class))
		{
			if (b.getLabel().equals(label))
			{
				EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Press and release go in one event-queue task, so no other event runs between them.
	 */
	private static void click(Component c)
	{
		EventQueue.invokeLater(() -> {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
	}

	/**
	 * Sends the event a window gets when the user closes it from its title bar.
	 */
	private static void close(Window w)
	{
		EventQueue.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void inputDialogReturnsTheTypedTextOrNull() throws Exception
	{
		FutureTask<String> answer = inBackground(() -> InputDialog.showInputDialog(new Frame(), "TEST Titel", "Geben Sie Ihren Namen ein", "OK", "Cancel"));
		InputDialog dlg = showing(InputDialog.class, null);
		find(dlg, TextField.class).get(0).setText("Erika Muster");
		press(dlg, "OK");
		assertEquals("Erika Muster", answer.get(10, TimeUnit.SECONDS));

		answer = inBackground(() -> InputDialog.showInputDialog(new Frame(), "TEST Titel", "Geben Sie Ihren Namen ein", "OK", "Cancel"));
		dlg = showing(InputDialog.class, null);
		find(dlg, TextField.class).get(0).setText("Erika Muster");
		// Cancel gives null even though text was typed.
		press(dlg, "Cancel");
		assertNull(answer.get(10, TimeUnit.SECONDS));

		answer = inBackground(() -> InputDialog.showInputDialog(new Frame(), "TEST Titel", "Geben Sie Ihren Namen ein", "OK", "Cancel"));
		// Closing the window gives null as well.
		close(showing(InputDialog.class, null));
		assertNull(answer.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void messageDialogReturnsTheChosenButton() throws Exception
	{
		Frame parent = new Frame();
		parent.setSize(1000, 600);
		Callable<Integer> ask = () -> MessageDialog.showOptionDialog(parent, "<html><b>Speichern?</b></html>", "Frage",
				MessageDialog.YES_NO_CANCEL_OPTION, Integer.valueOf(1));
		FutureTask<Integer> answer = inBackground(ask);
		MessageDialog dlg = showing(MessageDialog.class, "Frage");
		List<String> labels = new ArrayList<String>();
		for (Button b : find(dlg, Button.class))
		{
			labels.add(b.getLabel());
		}
		// YES_NO_CANCEL_OPTION yields these three buttons in this order.
		assertEquals(List.of("Ja", "Nein", "Abbrechen"), labels);
		press(dlg, "Abbrechen");
		assertEquals(MessageDialog.CANCEL_OPTION, answer.get(10, TimeUnit.SECONDS).intValue());

		// The same Callable opens an identical dialog a second time.
		answer = inBackground(ask);
		close(showing(MessageDialog.class, "Frage"));
		assertEquals(MessageDialog.CLOSED_OPTION, answer.get(10, TimeUnit.SECONDS).intValue());
	}

	@Test
	public void loggedErrorIsShownWithItsDetails() throws Exception
	{
		DialogLogObjectHandler handler = new DialogLogObjectHandler();
		// objectLogged stays blocked while its error dialog is open, so it runs in the background;
		// the task yields null once it returns.
		FutureTask<Void> logged = inBackground(() -> {
			handler.objectLogged(null, 31, new Date(), "ABC", new Exception("abcde"), false);
			return null;
		});
		showing(Dialog.class, "Fehler");
		// The handler itself is searched as the container of the dialog's buttons.
		List<AWTButton> buttons = find(handler, AWTButton.class);
		assertEquals(2, buttons.size());

		click(buttons.get(1));
		MessageDialog details = showing(MessageDialog.class, "Exception");
		String html = find(details, HTMLPanel.class).get(0).getHTMLRenderer().getHTML();
		assertTrue(html, html.contains("java.lang.Exception: abcde"));
		press(details, "OK");

		// Closing the details leaves the error dialog open; only the first button lets
		// objectLogged return.
		assertFalse(logged.isDone());
		click(buttons.get(0));
		logged.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void htmlPanelPaintsAHeadingInColouredTextAndStrayTags() throws Exception
	{
		// Painting goes into an offscreen image, so this test needs no window.
		Graphics g = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics();
		HTMLPanel panel = new HTMLPanel("<html><font color=#ff0000><h1>Titel</h1>rot</font>schwarz</html>");
		panel.setSize(300, 200);
		panel.getHTMLRenderer().paint(panel, g);
		// the text after the closing font tag is black again
		assertEquals(Color.black, g.getColor());
		// a closing tag without its opening one, and a last tag without its bracket
		panel.setHTML("<html>a</b>b<b>c</b><i");
		// Sizing and painting the broken markup must not throw; no other result is checked.
		panel.getPreferredSize();
		panel.getHTMLRenderer().paint(panel, g);
	}
}
