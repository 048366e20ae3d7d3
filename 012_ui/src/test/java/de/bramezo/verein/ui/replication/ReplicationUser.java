package de.bramezo.verein.ui.replication;

import de.bramezo.application.Application;
import de.bramezo.authentication.SessionManager;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.ENumericField;
import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.UiFixture;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Stands in for the user at the screen of one installation, in the JVM of the program, and runs
 * the platform's main. -Drole=server: answers "no" to the question about a server, stores the
 * member Anna Berger and the device Tragkraftspritze, prints "USER ready" and closes the window
 * when its standard input ends. -Drole=client -Dserver.port=N: answers "yes", logs in at
 * 127.0.0.1:N first with a wrong password, then with "verein", logs in locally; then presses the
 * replication action and prints what arrived, stores the member Karl Meier and a duty with Anna
 * Berger and presses it again, then once more with another replicate version, and closes the
 * window. Each pass prints its end and the action's tooltip.
 */
public class ReplicationUser
{
	private static final String USER = System.getProperty("user.name");
	private static int remoteLogins;

	public static void main(String[] args) throws Exception
	{
		boolean server = "server".equals(System.getProperty("role"));
		Thread user = new Thread("user")
		{
			public void run()
			{
				try
				{
					WorkbenchWindow window = UiFixture.mainWindow(d -> answer(d, server));
					Thread.sleep(1000);
					if(server)
					{
						serve(window);
					}
					else
					{
						replicate(window);
					}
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

	private static void answer(JDialog dialog, boolean server)
	{
		JOptionPane pane = UiFixture.find(dialog, JOptionPane.class);
		if(pane != null && Localize.getString("remoteLoginQuestion.text").equals(pane.getMessage()))
		{
			System.out.println("USER question about a server: " + (server ? "no" : "yes"));
			pane.setValue(server ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION);
		}
		else if(pane != null && UiFixture.find(pane, JPasswordField.class) != null)
		{
			System.out.println("USER local log-in");
			UiFixture.find(pane, JPasswordField.class).setText("verein");
			pane.setValue(JOptionPane.OK_OPTION);
		}
		else if(Localize.getString("remoteLogin.title.text").equals(dialog.getTitle()))
		{
			remoteLogins++;
			List<JTextField> fields = UiFixture.findAll(dialog, JTextField.class);
			fields.get(0).setText(USER);
			String password = remoteLogins == 1 ? "falsch" : "verein";
			System.out.println("USER remote log-in " + remoteLogins + " with password " + password);
			UiFixture.find(dialog, JPasswordField.class).setText(password);
			fields.get(2).setText("127.0.0.1");
			UiFixture.find(dialog, ENumericField.class).setText(System.getProperty("server.port"));
			UiFixture.press(dialog, Localize.getString("OK.text"));
		}
	}

	private static void serve(WorkbenchWindow window) throws Exception
	{
		EntityManager em = Application.getEntityManager();
		em.startTransaction();
		Mitglied anna = new Mitglied();
		anna.getVorname().setValue("Anna");
		anna.getNachname().setValue("Berger");
		anna.getStatus().setValue(em.getByCondition(Status.class, "name='Aktiv'", 0));
		em.store(anna, Integer.MAX_VALUE);
		Geraet geraet = new Geraet();
		geraet.getBezeichnung().setValue("Tragkraftspritze");
		em.store(geraet, Integer.MAX_VALUE);
		em.closeTransaction();
		System.out.println("USER ready");
		while(System.in.read() >= 0)
		{
		}
	}

	private static void replicate(WorkbenchWindow window) throws Exception
	{
		System.out.println("USER logged in: " + SessionManager.getInstance().getUser().getUsername().getValue());
		EntityManager em = Application.getEntityManager();
		Action action = window.getAction("de.bramezo.verein.ui.replication");
		System.out.println("USER replication " + pass(action) + ": " + action.getValue(Action.SHORT_DESCRIPTION));
		StringBuilder arrived = new StringBuilder();
		for(Mitglied m : em.getByConditionAsList(Mitglied.class, "", "nachname", 0, 0))
		{
			arrived.append(m.getVorname().getValue()).append(' ').append(m.getNachname().getValue()).append(", ");
		}
		for(Geraet g : em.getByConditionAsList(Geraet.class, "", 0))
		{
			arrived.append(g.getBezeichnung().getValue());
		}
		System.out.println("USER client has: " + arrived);
		em.startTransaction();
		Mitglied karl = new Mitglied();
		karl.getVorname().setValue("Karl");
		karl.getNachname().setValue("Meier");
		karl.getStatus().setValue(em.getByCondition(Status.class, "name='Aktiv'", 0));
		em.store(karl, Integer.MAX_VALUE);
		Dienst dienst = new Dienst();
		dienst.getDatum().setValue(new Date());
		dienst.getAblauf().setValue("Übung");
		dienst.getTeilnehmer().add(em.getByCondition(Mitglied.class, "nachname='Berger'", 0));
		em.store(dienst, Integer.MAX_VALUE);
		em.closeTransaction();
		System.out.println("USER replication " + pass(action) + ": " + action.getValue(Action.SHORT_DESCRIPTION));
		ConfigurationFactory.getInstance().getConfiguration("application").setString("replicateVersion", "9.9");
		System.out.println("USER replication with another version " + pass(action) + ": " + action.getValue(Action.SHORT_DESCRIPTION));
	}

	/**
	 * Presses the replication action and waits for the pass it starts; gives "finished" or
	 * "failed".
	 */
	private static String pass(Action action) throws Exception
	{
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		ReplicationThread.getInstance().addReplicationListener(new ReplicationListener()
		{
			public void replicationStarted(ReplicationEvent evt)
			{
				events.add("started");
			}

			public void replicationFailed(ReplicationEvent evt)
			{
				events.add("failed");
			}

			public void replicationFinished(ReplicationEvent evt)
			{
				events.add("finished");
			}
		});
		EventQueue.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, "")));
		// a pass already running when the action was pressed is not the one it starts
		String event;
		do
		{
			event = events.poll(60, TimeUnit.SECONDS);
		}
		while(event != null && !"started".equals(event));
		return event == null ? "not started" : events.poll(60, TimeUnit.SECONDS);
	}
}
