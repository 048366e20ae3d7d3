package de.bramezo.verein.ui;

import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.ui.mitglied.MitgliedEditor;
import de.bramezo.verein.ui.mitglied.MitgliedPage;
import de.bramezo.verein.ui.mitglied.StatusRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Stands in for the user at the screen in the JVM of the program: answers the question about a
 * server with "no", and once the main window shows, prints what it shows (title, menus, toolbar
 * buttons, the user logged in, which of the ports given by -Dports accept a connection), saves a
 * screenshot to -Dscreenshot if set, and closes the window. With -Dmitglied=Vorname;Nachname;yyyy-mm-dd
 * it first enters a new member and saves it. Then runs the platform's main.
 */
public class StartUser
{
	public static void main(String[] args) throws Exception
	{
		Thread user = new Thread("user")
		{
			public void run()
			{
				try
				{
					while(true)
					{
						Thread.sleep(300);
						WorkbenchWindow[] shown = new WorkbenchWindow[1];
						EventQueue.invokeAndWait(() -> {
							for(Window w : Window.getWindows())
							{
								// isVisible, not isShowing: under Xvfb without a window manager a dialog shown from the
								// main thread right after its owner is at times never mapped, though it waits for an answer
								if(w instanceof JDialog && w.isVisible())
								{
									JOptionPane pane = find(w, JOptionPane.class);
									if(pane != null && Localize.getString("remoteLoginQuestion.text").equals(pane.getMessage()))
									{
										System.out.println("USER question about a server: no");
										pane.setValue(JOptionPane.NO_OPTION);
									}
								}
								if(w instanceof WorkbenchWindow && w.isShowing())
								{
									shown[0] = (WorkbenchWindow) w;
								}
							}
						});
						if(shown[0] != null)
						{
							Thread.sleep(1500);
							if(System.getProperty("mitglied") != null)
							{
								EventQueue.invokeAndWait(() -> newMitglied(shown[0], System.getProperty("mitglied").split(";")));
							}
							report(shown[0]);
							EventQueue.invokeAndWait(() -> shown[0].dispatchEvent(new WindowEvent(shown[0], WindowEvent.WINDOW_CLOSING)));
							return;
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		user.setDaemon(true);
		user.start();
		ExtensionManager.main(args);
	}

	/**
	 * "Neues Mitglied", types first name, last name and birth date (yyyy-mm-dd, typed in the
	 * format of the locale) on the personal data page, chooses the status "Aktiv" on the
	 * membership page and the first contribution type on the contributions page, and saves.
	 */
	private static void newMitglied(WorkbenchWindow window, String[] values)
	{
		window.getAction("de.bramezo.verein.ui.newMitglied").actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
		MitgliedEditor editor = find(window, MitgliedEditor.class);
		MitgliedPage page = find(editor, MitgliedPage.class);
		List<VTextField> fields = findAll(page, VTextField.class);
		type(fields.get(0), values[0]);
		type(fields.get(1), values[1]);
		type(find(page, VDateField.class), DateFormat.getDateInstance().format(java.sql.Date.valueOf(values[2])));
		for(VComboBox<?> box : findAll(editor, VComboBox.class))
		{
			if(box.getRenderer() instanceof StatusRenderer)
			{
				for(int i = 0; i < box.getItemCount(); i++)
				{
					if(box.getItemAt(i) != null && "Aktiv".equals(((Status) box.getItemAt(i)).getName().getValue()))
					{
						box.setSelectedIndex(i);
					}
				}
			}
			if(box.getItemCount() > 0 && box.getItemAt(box.getItemCount() - 1) instanceof BeitragsArt)
			{
				box.setSelectedIndex(box.getItemCount() - 1);
			}
		}
		System.out.println("USER editor dirty: " + editor.isDirty());
		window.setActiveView(editor);
		window.saveActiveEditor();
		System.out.println("USER saved, editor dirty: " + editor.isDirty());
	}

	private static void type(Component field, String text)
	{
		for(char c : text.toCharArray())
		{
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	private static void report(WorkbenchWindow window) throws Exception
	{
		StringBuilder menus = new StringBuilder();
		for(int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
		{
			JMenu menu = window.getJMenuBar().getMenu(i);
			menus.append(menu.getText()).append('(').append(menu.getItemCount()).append(") ");
		}
		System.out.println("USER window: " + window.getTitle());
		System.out.println("USER menus: " + menus.toString().trim());
		System.out.println("USER toolbar buttons: " + window.getToolbar().getComponentCount());
		System.out.println("USER logged in: " + SessionManager.getInstance().getUser().getUsername().getValue());
		for(String port : System.getProperty("ports", "").split(","))
		{
			if(!port.isEmpty())
			{
				boolean open;
				try(Socket socket = new Socket("127.0.0.1", Integer.parseInt(port)))
				{
					open = true;
				}
				catch(Exception e)
				{
					open = false;
				}
				System.out.println("USER port " + port + (open ? " listens" : " closed"));
			}
		}
		String screenshot = System.getProperty("screenshot");
		if(screenshot != null)
		{
			Rectangle screen = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
			ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(screenshot));
		}
	}

	private static <T> List<T> findAll(Component c, Class<T> type)
	{
		List<T> all = new ArrayList<T>();
		if(type.isInstance(c))
		{
			all.add(type.cast(c));
		}
		if(c instanceof Container)
		{
			for(Component child : ((Container) c).getComponents())
			{
				all.addAll(findAll(child, type));
			}
		}
		return all;
	}

	private static <T> T find(Component c, Class<T> type)
	{
		if(type.isInstance(c))
		{
			return type.cast(c);
		}
		if(c instanceof Container)
		{
			for(Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
