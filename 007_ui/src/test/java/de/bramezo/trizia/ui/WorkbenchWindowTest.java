/*
 * Drives a WorkbenchWindow, built on the event thread for each test, with a java.awt.Robot and
 * with direct calls. It checks the menus, toolbar and actions declared by the plugins, editors and
 * their dirty and save state, page switching, the configuration dialog and exit. onEdt runs work
 * on the event thread and returns its result or rethrows its exception. settle makes the test
 * thread wait until queued events are handled. The static recorders of the test plugin classes
 * (TestAction.performed, TestConfigurationPage.calls, TestCommonConfiguration.saved) outlive a
 * test, so each test that reads them resets them first.
 */
package de.bramezo.trizia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.bramezo.trizia.ui.configuration.ConfigurationDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The window built from 007's plugin.xml and the test plugin.xml (src/test/resources).
 */
public class WorkbenchWindowTest
{
	private WorkbenchWindow window;
	private Robot robot;

	@Before
	public void setUp() throws Exception
	{
		robot = new Robot();
		// Waits 20 ms after each Robot event, so the window sees each press and release as a
		// separate event.
		robot.setAutoDelay(20);
		window = onEdt(() -> {
			WorkbenchWindow w = new WorkbenchWindow();
			w.setSize(800, 600);
			w.setVisible(true);
			return w;
		});
		// Robot keystrokes go to the focused window, so this waits up to 50 settles (at least 7.5
		// s) for focus; if focus never comes, setUp does not fail here.
		for (int i = 0; i < 50 && !window.isFocused(); i++)
		{
			settle();
		}
	}

	@After
	public void tearDown() throws Exception
	{
		onEdt(() -> {
			window.dispose();
			return null;
		});
	}

	@Test
	public void menusGroupsAndToolbarFollowThePluginXmlAndRunTheAction() throws Exception
	{
		JMenuBar bar = window.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			menus.add(bar.getMenu(i).getText());
		}
		// both "main" menus in plugin order (test-classes come first), "main.help" sorts last
		assertEquals(List.of("Test", "Datei", "Hilfe"), menus);

		JMenu test = bar.getMenu(0);
		// in a group the later action comes first; the submenu goes after its group anchor
		assertEquals(List.of("g1", "a2", "a1", "g2", "sub", "a3"), ids(test));
		// The invisible first item is the group anchor g1; hidden items still count in
		// getMenuComponent indexes.
		assertFalse(test.getMenuComponent(0).isVisible());
		JMenu sub = (JMenu) test.getMenuComponent(4);
		assertEquals("Untermenü", sub.getText());
		assertEquals(KeyStroke.getKeyStroke("control T"), sub.getItem(0).getAccelerator());

		JMenu file = bar.getMenu(1);
		assertEquals(List.of("Speichern", "Schließen", "Drucken…", "Einstellungen…", "Beenden"), visibleTexts(file));
		// getMenuComponent also counts hidden items, unlike visibleTexts, so index 1 here is the
		// first visible entry, Speichern.
		assertEquals(KeyStroke.getKeyStroke("control S"), ((JMenuItem) file.getMenuComponent(1)).getAccelerator());

		List<String> buttons = new ArrayList<String>();
		for (Component c : window.getToolbar().getComponents())
		{
			if (c instanceof JButton)
			{
				// Toolbar buttons are named by their action id, which find and this list use to
				// identify them.
				buttons.add(c.getName());
			}
		}
		assertEquals(List.of("a2", "a1", "de.bramezo.trizia.ui.save", "de.bramezo.trizia.ui.print"), buttons);
		JButton save = (JButton) find(window.getToolbar(), "de.bramezo.trizia.ui.save");
		assertNotNull(save.getIcon());
		assertEquals(null, save.getText());
		assertEquals("Erste Testaktion", ((JComponent) find(window.getToolbar(), "a1")).getToolTipText());

		TestAction.performed.clear();
		// doClick runs the action listeners at once, on this event-thread call; item 2 of the Test
		// menu is a1, so a1 is recorded before a2.
		onEdt(() -> {
			((JMenuItem) test.getMenuComponent(2)).doClick();
			((JButton) find(window.getToolbar(), "a2")).doClick();
			return null;
		});
		assertEquals(List.of("a1", "a2"), TestAction.performed);
	}

	@Test
	public void hiddenActionHidesItsToolbarButton() throws Exception
	{
		TestAction a1 = (TestAction) window.getAction("a1");
		Component button = find(window.getToolbar(), "a1");
		onEdt(() -> {
			a1.setVisible(false);
			return null;
		});
		// find returns the button as a direct toolbar child, so hiding the action must change that
		// component itself.
		assertFalse(button.isVisible());
		onEdt(() -> {
			a1.setVisible(true);
			return null;
		});
		assertTrue(button.isVisible());
	}

	@Test
	public void addEditorOpensTheViewAndTheSaveActionSavesTheChange() throws Exception
	{
		Action save = window.getAction("de.bramezo.trizia.ui.save");
		assertFalse(save.isEnabled());
		TestEditor editor = onEdt(() -> (TestEditor) window.addEditor("test.editor", "Anna"));
		settle();
		assertEquals("Anna", editor.field.getText());
		assertTrue(editor.isShowing());
		assertFalse(save.isEnabled());

		onEdt(() -> {
			editor.field.requestFocusInWindow();
			// Caret position 4 is the end of "Anna", so the typed x makes the text "Annax".
			editor.field.setCaretPosition(4);
			return null;
		});
		settle();
		type(KeyEvent.VK_X);
		// The change only counts as an edit because it arrives as a real key event, which reaches
		// the editor's dirty key listener.
		assertTrue(editor.isDirty());
		assertTrue(save.isEnabled());

		onEdt(() -> {
			((JButton) find(window.getToolbar(), "de.bramezo.trizia.ui.save")).doClick();
			return null;
		});
		assertEquals("Annax", editor.saved);
		assertFalse(editor.isDirty());
		assertFalse(save.isEnabled());
		// the same data reuses its editor
		assertSame(editor, onEdt(() -> window.addEditor("test.editor", "Anna")));
		assertEquals(1, window.getViews().size());
	}

	@Test
	public void printAndCloseFollowTheActiveView() throws Exception
	{
		Action print = window.getAction("de.bramezo.trizia.ui.print");
		Action close = window.getAction("de.bramezo.trizia.ui.close");
		assertFalse(print.isEnabled());
		assertFalse(close.isEnabled());
		// The view goes into the editor area first, so the editor opened afterwards becomes active
		// and is the one that print and close act on.
		onEdt(() -> window.addView("test.view", WorkbenchWindow.EDITOR_AREA));
		TestEditor editor = onEdt(() -> (TestEditor) window.addEditor("test.editor", "Bert"));
		assertTrue(print.isEnabled());
		assertTrue(close.isEnabled());
		onEdt(() -> {
			print.actionPerformed(null);
			close.actionPerformed(null);
			return null;
		});
		assertEquals(1, editor.printed);
		assertEquals(1, window.getViews().size());
		assertTrue(window.getViews().get(0) instanceof TestView);
		// the remaining view is active again: nothing to print, something to close
		assertFalse(print.isEnabled());
		assertTrue(close.isEnabled());
	}

	@Test
	public void multiPageEditorSwitchesPagesWithControlDigits() throws Exception
	{
		TestMultiPageEditor editor = onEdt(() -> (TestMultiPageEditor) window.addEditor("test.multi", "M"));
		settle();
		List<EditorPage<String>> pages = editor.getPages();
		assertTrue(((Component) pages.get(0)).isShowing());
		onEdt(() -> {
			((TestMultiPageEditor.Page) pages.get(0)).field.requestFocusInWindow();
			return null;
		});
		settle();

		// Control plus digit n selects page n, counted from one: VK_3 selects pages.get(2).
		control(KeyEvent.VK_3);
		assertTrue(((Component) pages.get(2)).isShowing());
		assertFalse(((Component) pages.get(0)).isShowing());
		// there is no fifth page: nothing changes
		control(KeyEvent.VK_5);
		assertTrue(((Component) pages.get(2)).isShowing());
		control(KeyEvent.VK_2);
		assertTrue(((Component) pages.get(1)).isShowing());

		onEdt(() -> {
			editor.setPageActive(pages.get(0));
			return null;
		});
		assertTrue(((Component) pages.get(0)).isShowing());
	}

	@Test
	public void toolbarButtonAndControlSSaveFromAFocusedPageField() throws Exception
	{
		Action save = window.getAction("de.bramezo.trizia.ui.save");
		TestMultiPageEditor editor = onEdt(() -> (TestMultiPageEditor) window.addEditor("test.multi", "S"));
		settle();
		onEdt(() -> ((TestMultiPageEditor.Page) editor.getPages().get(0)).field.requestFocusInWindow());
		settle();
		type(KeyEvent.VK_X);
		assertTrue(save.isEnabled());
		Component button = find(window.getToolbar(), "de.bramezo.trizia.ui.save");
		// The screen position is read on the event thread; the mouse click then goes through the
		// real event queue rather than doClick.
		Point p = onEdt(() -> button.getLocationOnScreen());
		robot.mouseMove(p.x + button.getWidth() / 2, p.y + button.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
		assertFalse(editor.isDirty());
		// the editor tells its listeners before its pages are clean: the save must not stay enabled
		assertFalse(save.isEnabled());

		// The page field still has focus after the mouse click, so a typed Y makes the editor
		// dirty again.
		type(KeyEvent.VK_Y);
		assertTrue(save.isEnabled());
		// Ctrl+S is followed by a typed key, which the page's dirty key listener takes for an edit
		control(KeyEvent.VK_S);
		assertFalse(editor.isDirty());
		assertFalse(save.isEnabled());
	}

	@Test
	public void aPageThatFailsToSaveLeavesTheEditorDirty() throws Exception
	{
		TestMultiPageEditor editor = onEdt(() -> (TestMultiPageEditor) window.addEditor("test.multi", "F"));
		onEdt(() -> {
			TestMultiPageEditor.Page page = (TestMultiPageEditor.Page) editor.getPages().get(1);
			// setText fires no key event, so the dirty key listener never sees it and the page is
			// marked dirty by hand. Page 1 refuses "Fehler" by throwing from save.
			page.field.setText("Fehler");
			page.setDirty(true);
			editor.mainSave();
			return null;
		});
		assertTrue(editor.isDirty());
	}

	@Test
	public void configurationDialogShowsThePagesAndSavesTheShownOnesOnOk() throws Exception
	{
		TestConfigurationPage.calls.clear();
		TestCommonConfiguration.saved = 0;
		ConfigurationDialog dlg = openConfigurationDialog();
		JList<?> list = (JList<?>) findAll(dlg, JList.class).get(0);
		assertEquals(List.of("Allgemein", "Testseite", "Andere Seite"), List.of(list.getModel().getElementAt(0),
				list.getModel().getElementAt(1), list.getModel().getElementAt(2)));
		// the common page is shown first, with the part the test plugin declares
		assertTrue(onEdt(() -> labelShowing(dlg, "Testschalter")));

		onEdt(() -> {
			list.setSelectedIndex(1);
			return null;
		});
		assertTrue(onEdt(() -> labelShowing(dlg, "Testseite")));
		onEdt(() -> {
			button(dlg, "OK").doClick();
			return null;
		});
		assertFalse(dlg.isDisplayable());
		// Only the page shown in the dialog was activated and saved; Other was never selected, so
		// it gets neither call.
		assertEquals(List.of("TestConfigurationPage:activate", "TestConfigurationPage:save"), TestConfigurationPage.calls);
		assertEquals(1, TestCommonConfiguration.saved);
	}

	@Test
	public void configurationDialogCancelsTheShownPagesOnCancel() throws Exception
	{
		TestConfigurationPage.calls.clear();
		TestCommonConfiguration.saved = 0;
		ConfigurationDialog dlg = openConfigurationDialog();
		JList<?> list = (JList<?>) findAll(dlg, JList.class).get(0);
		onEdt(() -> {
			// Selecting index 2 activates Other, so its activate and cancel calls are recorded
			// under its simple name "Other".
			list.setSelectedIndex(2);
			button(dlg, "Abbrechen").doClick();
			return null;
		});
		assertFalse(dlg.isDisplayable());
		assertEquals(List.of("Other:activate", "Other:cancel"), TestConfigurationPage.calls);
		assertEquals(0, TestCommonConfiguration.saved);
	}

	@Test
	public void exitActionClosesTheWindowAndEndsWaitOnExit() throws Exception
	{
		// waitOnExit blocks this helper thread until the workbench exits. The join gives it 5
		// seconds, and the isAlive check shows whether exit released it.
		Thread waiter = new Thread(() -> Workbench.getInstance().waitOnExit());
		waiter.start();
		onEdt(() -> {
			window.getAction("de.bramezo.trizia.ui.exit").actionPerformed(null);
			return null;
		});
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertFalse(window.isDisplayable());
	}

	private ConfigurationDialog openConfigurationDialog() throws Exception
	{
		// the dialog is modal: it is opened by the action on the event thread and found here
		SwingUtilities.invokeLater(() -> window.getAction("de.bramezo.trizia.ui.configuration").actionPerformed(null));
		// Polls up to 100 times every 50 ms, about 5 seconds in all, for a showing
		// ConfigurationDialog, then settles so its first page is laid out.
		for (int i = 0; i < 100; i++)
		{
			robot.delay(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof ConfigurationDialog && w.isShowing())
				{
					settle();
					return (ConfigurationDialog) w;
				}
			}
		}
		// Reached only when no dialog shows within the polling time.
		throw new AssertionError("no configuration dialog");
	}

	/**
	 * Lambdas cannot assign local variables, so the result and any exception are passed back in
	 * one-element lists. A checked or runtime exception is rethrown unchanged on the calling
	 * thread, and a null result comes back as null.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> result = new ArrayList<T>();
		List<Exception> error = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.add(call.call());
			}
			catch (Exception e)
			{
				error.add(e);
			}
		});
		if (!error.isEmpty())
		{
			throw error.get(0);
		}
		return result.get(0);
	}

	private void type(int key) throws Exception
	{
		robot.keyPress(key);
		robot.keyRelease(key);
		settle();
	}

	private void control(int key) throws Exception
	{
		robot.keyPress(KeyEvent.VK_CONTROL);
		// type settles while Control is still held, so the key combination is handled before
		// Control is released.
		type(key);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		settle();
	}

	/**
	 * Lets events arrive and be handled; Robot.waitForIdle may wait for seconds under Xvfb.
	 */
	private void settle() throws Exception
	{
		// The delay lets Robot events reach the queue. The empty invokeAndWait returns only after
		// every event queued before it has been handled.
		robot.delay(150);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static List<String> ids(JMenu menu)
	{
		List<String> ids = new ArrayList<String>();
		for (Component c : menu.getMenuComponents())
		{
			// Reads the "id" client property of every menu component, hidden ones included.
			ids.add((String) ((JComponent) c).getClientProperty("id"));
		}
		return ids;
	}

	private static List<String> visibleTexts(JMenu menu)
	{
		List<String> texts = new ArrayList<String>();
		for (Component c : menu.getMenuComponents())
		{
			if (c.isVisible())
			{
				texts.add(((JMenuItem) c).getText());
			}
		}
		return texts;
	}

	/**
	 * Searches direct children only, not nested ones, and returns the first whose name matches, or
	 * null. Calling equals on name keeps components without a name from causing a null
	 * dereference.
	 */
	private static Component find(Container parent, String name)
	{
		for (Component c : parent.getComponents())
		{
			if (name.equals(c.getName()))
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * Depth-first: a matching container is listed before its own matching descendants.
	 */
	private static List<Component> findAll(Container parent, Class<?> type)
	{
		List<Component> found = new ArrayList<Component>();
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
			{
				found.add(c);
			}
			if (c instanceof Container)
			{
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first button in tree order whose text matches exactly, or null.
	 */
	private static AbstractButton button(Container parent, String text)
	{
		for (Component c : findAll(parent, AbstractButton.class))
		{
			if (text.equals(((AbstractButton) c).getText()))
			{
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/**
	 * True only when a label with this text is actually on screen, so a label that exists on a
	 * page that is not shown does not count.
	 */
	private static boolean labelShowing(Container parent, String text)
	{
		for (Component c : findAll(parent, javax.swing.JLabel.class))
		{
			if (text.equals(((javax.swing.JLabel) c).getText()) && c.isShowing())
			{
				return true;
			}
		}
		return false;
	}
}
