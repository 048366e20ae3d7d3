package de.bramezo.verein.ui;

import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.WorkbenchWindow;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.net.Socket;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Stands in for the user at the screen in the JVM of the program: answers the question about a
 * server with "no", and once the main window shows, prints what it shows (title, menus, toolbar
 * buttons, the user logged in, which of the ports given by -Dports accept a connection) and closes
 * the window. Then runs the platform's main.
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
					WorkbenchWindow window = UiFixture.mainWindow(d -> {
						JOptionPane pane = UiFixture.find(d, JOptionPane.class);
						if(pane != null && Localize.getString("remoteLoginQuestion.text").equals(pane.getMessage()))
						{
							System.out.println("USER question about a server: no");
							pane.setValue(JOptionPane.NO_OPTION);
						}
					});
					Thread.sleep(1500);
					report(window);
					EventQueue.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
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

	private static void report(WorkbenchWindow window)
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
	}
}
