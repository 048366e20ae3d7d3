package de.bramezo.verein.ui;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.RCPAuthUtilities;
import de.bramezo.authentication.rcp.RCPSessionManager;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.util.rcp.RCPUtilities;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.objects.Status;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The program in the test's JVM, started as Application starts it: a fresh working folder
 * target/ui-test/&lt;name&gt; for the database, every plugin's mapping and runtime updates, the
 * main window (built before the log-in, as UIApplication does), a local administrator with every
 * permission logged in through the session manager, and the views. Configurations are kept in
 * target/config. A test class calls start(name) in its @BeforeClass and stop() in its @AfterClass,
 * drives the window on the event thread and answers modal dialogs with whenShown.
 */
public class UiFixture
{
	public static EntityManager em;
	public static WorkbenchWindow window;

	public static void start(String name) throws Exception
	{
		File folder = new File("ui-test", name).getAbsoluteFile();
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		RCPAuthUtilities.initFactories();
		new Application()
		{
			{
				// run() sets the start's logger; the fixture starts without run() (no software update)
				Field log = de.bramezo.application.Application.class.getDeclaredField("LOG");
				log.setAccessible(true);
				log.set(null, Log.getLogger(de.bramezo.application.Application.class.getName()));
				createEntityManager();
				em = getEntityManager();
				em.setDbUrl("jdbc:h2:" + new File(folder, "database/db"));
				runtimeUpdate();
				EventQueue.invokeAndWait(() -> window = new WorkbenchWindow());
				administrator();
				SessionManager.getInstance().authenticate(System.getProperty("user.name"), new char[0], true);
				EventQueue.invokeAndWait(() -> {
					createViews(window);
					window.setVisible(true);
				});
				// the actions open their editors in the active window
				for(int i = 0; i < 50 && Workbench.getActiveWindow() != window; i++)
				{
					Thread.sleep(100);
				}
			}
		};
	}

	/**
	 * What the first start stores on "no" to the question about a server.
	 */
	private static void administrator() throws Exception
	{
		AuthenticationContext context = new AuthenticationContext();
		User user = new User();
		user.getUsername().setValue(System.getProperty("user.name"));
		user.setPassword(RCPSessionManager.cryptPassword(user, "verein".toCharArray()));
		AuthUtilities.getInstance().initPermissions(context);
		List<Permission> permissions = AuthUtilities.getInstance().getPermissions(context.getId());
		Role role = new Role();
		role.getName().setValue("Administrator");
		user.addRole(role);
		user.setContext(context);
		role.setContext(context);
		em.startTransaction();
		ValidationUtilities.applyValidateableObjects(role);
		ValidationUtilities.applyValidateableObjects(user);
		em.store(context, Integer.MAX_VALUE);
		em.store(role, Integer.MAX_VALUE);
		em.store(user, Integer.MAX_VALUE);
		for(Permission perm : permissions)
		{
			perm.addAllowedRole(role);
			ValidationUtilities.applyValidateableObjects(perm);
			em.store(perm, Integer.MAX_VALUE);
		}
		em.store(new Verein(context), Integer.MAX_VALUE);
		em.closeTransaction();
	}

	/**
	 * Closes the main window without asking about dirty editors.
	 */
	public static void stop() throws Exception
	{
		if(window != null)
		{
			EventQueue.invokeAndWait(() -> window.dispose());
		}
	}

	/**
	 * Stores a member with the status "Aktiv".
	 */
	public static Mitglied mitglied(String vorname, String nachname) throws Exception
	{
		Mitglied m = new Mitglied();
		m.getVorname().setValue(vorname);
		m.getNachname().setValue(nachname);
		em.startTransaction();
		m.getStatus().setValue(em.getByCondition(Status.class, "name='Aktiv'", 0));
		em.store(m, Integer.MAX_VALUE);
		em.closeTransaction();
		return m;
	}

	/**
	 * Runs answer on the event thread for the first showing window of the type (a modal dialog
	 * the test is about to open) from a thread of its own; gives up after 20 s.
	 */
	public static <T extends Window> Thread whenShown(Class<T> type, Consumer<T> answer)
	{
		return whenShown(type, w -> true, answer);
	}

	/**
	 * As whenShown for a JOptionPane's dialog whose message is of the type (e.g. a panel).
	 */
	public static Thread whenAsked(Class<?> message, Consumer<JOptionPane> answer)
	{
		return whenShown(JDialog.class, d -> find(d, JOptionPane.class) != null && message.isInstance(find(d, JOptionPane.class).getMessage()),
				d -> answer.accept(find(d, JOptionPane.class)));
	}

	public static <T extends Window> Thread whenShown(Class<T> type, Predicate<T> which, Consumer<T> answer)
	{
		Thread thread = new Thread(() -> {
			try
			{
				for(int i = 0; i < 200; i++)
				{
					Thread.sleep(100);
					boolean[] done = new boolean[1];
					EventQueue.invokeAndWait(() -> {
						for(Window w : Window.getWindows())
						{
							if(!done[0] && type.isInstance(w) && w.isShowing() && which.test(type.cast(w)))
							{
								done[0] = true;
								answer.accept(type.cast(w));
							}
						}
					});
					if(done[0])
					{
						return;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * In the program's JVM: hands each visible dialog to answer on the event thread until the main
	 * window shows, and gives it; only once a thread waits in a modal dialog's loop and no
	 * COMPONENT_SHOWN is pending. The main thread's dialog is visible before both: answered then,
	 * it is hidden before show waits, which then waits for good, or JOptionPane's componentShown
	 * resets the answer and the program takes it as closed.
	 */
	public static WorkbenchWindow mainWindow(Consumer<JDialog> answer) throws Exception
	{
		while(true)
		{
			Thread.sleep(300);
			WorkbenchWindow[] shown = new WorkbenchWindow[1];
			EventQueue.invokeAndWait(() -> {
				for(Window w : Window.getWindows())
				{
					if(w instanceof JDialog && w.isVisible() && waitsForAnswer())
					{
						answer.accept((JDialog) w);
					}
					if(w instanceof WorkbenchWindow && w.isShowing())
					{
						shown[0] = (WorkbenchWindow) w;
					}
				}
			});
			if(shown[0] != null)
			{
				return shown[0];
			}
		}
	}

	private static boolean waitsForAnswer()
	{
		if(Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(ComponentEvent.COMPONENT_SHOWN) != null)
		{
			return false;
		}
		for(StackTraceElement[] stack : Thread.getAllStackTraces().values())
		{
			for(StackTraceElement frame : stack)
			{
				if(frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter"))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Waits up to 20 s until the condition, tested on the event thread, holds.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception
	{
		boolean[] met = new boolean[1];
		for(int i = 0; i < 200 && !met[0]; i++)
		{
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> met[0] = condition.getAsBoolean());
		}
		if(!met[0])
		{
			throw new AssertionError("waited in vain");
		}
	}

	public static <T> List<T> findAll(Component c, Class<T> type)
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

	public static <T> T find(Component c, Class<T> type)
	{
		List<T> all = findAll(c, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Clicks the first button below c that shows the text.
	 */
	public static void press(Component c, String text)
	{
		for(javax.swing.AbstractButton b : findAll(c, javax.swing.AbstractButton.class))
		{
			if(text.equals(b.getText()))
			{
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * The newest file prefix*.html in the temporary folder written since start (a report the
	 * program writes and hands to the desktop's opener), as UTF-8 text.
	 */
	public static String written(String prefix, long start) throws Exception
	{
		File newest = null;
		for(File f : new File(System.getProperty("java.io.tmpdir")).listFiles())
		{
			if(f.getName().startsWith(prefix) && f.getName().endsWith(".html") && f.lastModified() >= start && (newest == null || f.lastModified() > newest.lastModified()))
			{
				newest = f;
			}
		}
		if(newest == null)
		{
			throw new AssertionError("no " + prefix + "*.html written");
		}
		return new String(java.nio.file.Files.readAllBytes(newest.toPath()), java.nio.charset.StandardCharsets.UTF_8);
	}
}
