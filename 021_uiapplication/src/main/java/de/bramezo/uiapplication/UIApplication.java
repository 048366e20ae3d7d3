package de.bramezo.uiapplication;

import de.bramezo.application.Application;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionManager;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.CustomMetalTheme;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.StartupImage;
import de.bramezo.gui.progress.ProgressDialog;
import de.bramezo.log.Log;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.util.Localizer;
import de.bramezo.util.progress.ProgressListener;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Desktop application: the start of Application with the progress shown in a dialog, then the
 * login and the main window. The process ends when the main window is closed.
 */
public class UIApplication extends Application
{
	private static final Log LOG = Log.getLogger(UIApplication.class);

	private static final String PLUGIN_ID = "de.bramezo.uiapplication";

	@Override
	public void run()
	{
		try
		{
			MetalLookAndFeel.setCurrentTheme(CustomMetalTheme.getInstance());
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		}
		catch(Exception ex)
		{
			LOG.error("Unable to set the look and feel", ex);
		}
		super.run();
		// init() has opened the main window; closing it ends the program. Threads that are never
		// stopped (replication, help server) would keep the process alive, so it is ended here.
		Workbench.getInstance().waitOnExit();
		exit();
		System.exit(0);
	}

	@Override
	protected ProgressListener createProgressListener()
	{
		return ProgressDialog.getDefaultInstance();
	}

	/**
	 * The window is built before the login: its actions register as session listeners in their
	 * init and enable themselves when the session starts.
	 */
	@Override
	protected void init()
	{
		super.init();
		WorkbenchWindow window = new WorkbenchWindow();
		window.setTitle(getApplicationTitle() + " " + getVersion());
		authenticate();
		createViews(window);
		// the splash and the progress have done their work once the window shows
		for(Window w : Window.getWindows())
		{
			if(w instanceof StartupImage)
			{
				w.dispose();
			}
		}
		window.setVisible(true);
	}

	/**
	 * The editors' area; editors open there.
	 */
	protected void createViews(WorkbenchWindow window)
	{
		window.addViewArea(WorkbenchWindow.EDITOR_AREA, null, 0.5, false);
	}

	/**
	 * With useNativeLogin (the default) the user the operating system names is logged in without a
	 * password. Otherwise, or if that user is unknown, the login dialog asks until a login
	 * succeeds; cancelling it ends the program.
	 */
	protected void authenticate()
	{
		Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
		SessionManager sessionManager = SessionManager.getInstance();
		Session session = null;
		try
		{
			if(appConfig.getBoolean("useNativeLogin", true))
			{
				session = sessionManager.authenticate(System.getProperty("user.name"), new char[0], true);
			}
			Localizer localizer = Localizer.getInstance("/localization/" + PLUGIN_ID);
			JTextField username = new JTextField(System.getProperty("user.name"), 15);
			JPasswordField password = new JPasswordField(15);
			PartitionedPanel panel = new PartitionedPanel(2);
			panel.add(new JLabel(localizer.getString("username.text")));
			panel.add(username);
			panel.add(new JLabel(localizer.getString("password.text")));
			panel.add(password);
			while(session == null)
			{
				password.setText("");
				int ret = JOptionPane.showConfirmDialog(null, panel, getApplicationTitle() + " - " + localizer.getString("login.title.text"),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if(ret != JOptionPane.OK_OPTION)
				{
					System.exit(0);
				}
				session = sessionManager.authenticate(username.getText(), password.getPassword());
				if(session == null)
				{
					JOptionPane.showMessageDialog(null, localizer.getString("login.failed.text"), localizer.getString("login.title.text"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch(Exception ex)
		{
			LOG.error("Unable to log in", ex);
			System.exit(1);
		}
	}
}
