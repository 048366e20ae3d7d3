/*
 * Test main for PrintTest's separate JVM. It starts a daemon thread named "user" and then hands
 * the main thread to ExtensionManager.main. The user thread waits for the main window through
 * UiFixture, runs the job chosen by -Djob, and works the Swing parts only through
 * EventQueue.invokeAndWait. It prints "USER ..." lines to standard output, which PrintTest reads
 * from the process log. After "USER done" it closes the window and keeps answering "no" to any
 * visible question dialog until the JVM ends.
 */
package de.bramezo.verein.ui;

import de.bramezo.authentication.SessionManager;
import de.bramezo.banking.DebitNote;
import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.WorkbenchView;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.dienst.DienstEditor;
import de.bramezo.verein.ui.geraet.GeraetEditor;
import de.bramezo.verein.ui.mitglied.MitgliedEditor;
import de.bramezo.verein.ui.mitglied.MitgliedPage;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Stands in for the user at the screen in the JVM of the program for PrintTest: answers the
 * question about a server with "no"; once the main window shows, runs -Djob: "print" prints a
 * new member, a new duty and a new device through the print action, "prenotification" stores
 * two members paying by direct debit who need a prenotification (Erika also the first
 * information) and prints the prenotification letters. Then closes the window, answering "no" to
 * saving the editors. Then runs the platform's main.
 */
public class PrintUser
{
	public static void main(String[] args) throws Exception
	{
		// Daemon, so this thread never keeps the JVM alive; its endless loop ends only when the
		// program exits.
		Thread user = new Thread("user")
		{
			public void run()
			{
				try
				{
					// While waiting for the main window, any dialog met is answered with
					// NO_OPTION.
					WorkbenchWindow w = UiFixture.mainWindow(d -> answer(d, JOptionPane.NO_OPTION));
					Thread.sleep(1500);
					// Any job other than "print" runs the prenotification path.
					if("print".equals(System.getProperty("job")))
					{
						EventQueue.invokeAndWait(() -> print(w));
					}
					else
					{
						// The test data is stored off the event thread in its own transaction, and
						// only then is the prenotification action run on the event thread.
						prenotification();
						EventQueue.invokeAndWait(() -> w.getAction("de.bramezo.verein.ui.prenotification").actionPerformed(new ActionEvent(w, ActionEvent.ACTION_PERFORMED, "")));
					}
					// PrintTest requires this line; an exception above skips it, prints the stack
					// trace and so fails the test.
					System.out.println("USER done");
					// WINDOW_CLOSING acts like the user closing the window; the save questions it
					// raises are answered by the loop below.
					EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
					// Polls every 300 ms and never exits on its own; it answers "no" to each
					// question that appears during shutdown.
					while(true)
					{
						Thread.sleep(300);
						EventQueue.invokeAndWait(() -> {
							for(Window d : Window.getWindows())
							{
								answer(d, JOptionPane.NO_OPTION);
							}
						});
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
	 * Acts only on visible JDialogs that contain a JOptionPane. The question is logged, and
	 * setting the pane's value is what closes a dialog made from a JOptionPane.
	 */
	private static void answer(Window w, int answer)
	{
		if(w instanceof JDialog && w.isVisible())
		{
			JOptionPane pane = UiFixture.find(w, JOptionPane.class);
			if(pane != null)
			{
				System.out.println("USER question: " + pane.getMessage());
				pane.setValue(answer);
			}
		}
	}

	private static void print(WorkbenchWindow window)
	{
		// Relies on findAll returning MitgliedPage's text fields in the order they are added:
		// vorname first, then nachname.
		action(window, "de.bramezo.verein.ui.newMitglied");
		MitgliedEditor mitglied = UiFixture.find(window, MitgliedEditor.class);
		UiFixture.findAll(UiFixture.find(mitglied, MitgliedPage.class), VTextField.class).get(0).setText("Erika");
		UiFixture.findAll(UiFixture.find(mitglied, MitgliedPage.class), VTextField.class).get(1).setText("Muster");
		print(window, mitglied);

		action(window, "de.bramezo.verein.ui.newDienst");
		DienstEditor dienst = UiFixture.find(window, DienstEditor.class);
		// Picks the Zielgruppe named "Aktive" in whichever combo box holds it; PrintTest expects
		// "Für: Aktive" in the report.
		for(VComboBox<?> box : UiFixture.findAll(dienst, VComboBox.class))
		{
			for(int i = 0; i < box.getItemCount(); i++)
			{
				if(box.getItemAt(i) instanceof Zielgruppe && "Aktive".equals(((Zielgruppe) box.getItemAt(i)).getName().getValue()))
				{
					box.setSelectedIndex(i);
				}
			}
		}
		// The duty editor's first text field gets "Erika Muster", which PrintTest looks for after
		// "Einsatzleiter:".
		UiFixture.findAll(dienst, VTextField.class).get(0).setText("Erika Muster");
		print(window, dienst);

		action(window, "de.bramezo.verein.ui.newGeraet");
		GeraetEditor geraet = UiFixture.find(window, GeraetEditor.class);
		// The device editor's first text field gets the name PrintTest expects in the device
		// sheet's title.
		UiFixture.findAll(geraet, VTextField.class).get(0).setText("Steckleiter");
		print(window, geraet);
	}

	private static void action(WorkbenchWindow window, String id)
	{
		window.getAction(id).actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static void print(WorkbenchWindow window, WorkbenchView view)
	{
		// Print acts on the active view, so each editor is made active first. The logged enabled
		// state is checked by PrintTest.
		window.setActiveView(view);
		System.out.println("USER print enabled: " + window.getAction("de.bramezo.trizia.ui.print").isEnabled());
		action(window, "de.bramezo.trizia.ui.print");
	}

	private static void prenotification() throws Exception
	{
		// The running program's default entity manager; the club and both members are stored in a
		// single transaction.
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		// The club of the logged-in user's context gets the name and creditor identifier that the
		// letters print.
		Verein verein = em.getByCondition(Verein.class, "authenticationContext_id='" + SessionManager.getInstance().getUser().getContext().getId() + "'", Integer.MAX_VALUE);
		verein.getName().setValue("Musterverein e.V.");
		verein.getGlaeubigerID().setValue("DE98ZZZ09999999999");
		em.store(verein, Integer.MAX_VALUE);
		// Erika is stored first and needs the first information; Max is second and does not.
		// PrintTest expects Max's letter first.
		lastschrift(em, "Erika", "Muster", "DE89370400440532013000", "COBADEFFXXX", true);
		lastschrift(em, "Max", "Beispiel", "DE21100009990000123456", "REGEDEBBXXX", false);
		em.closeTransaction();
	}

	private static void lastschrift(EntityManager em, String vorname, String nachname, String iban, String bic, boolean erstInfo) throws Exception
	{
		Mitglied m = new Mitglied();
		m.getVorname().setValue(vorname);
		m.getNachname().setValue(nachname);
		// The member is stored before its extensions are loaded; the fee extension is then taken
		// from the loaded ones.
		m.getStatus().setValue(em.getByCondition(Status.class, "name='Aktiv'", 0));
		em.store(m, Integer.MAX_VALUE);
		MitgliedDAO.getInstance().loadErweiterungen(m);
		BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
		// Fee type "Beitragsfrei" and payment by direct debit. Both need-flags are set here, and
		// PrintTest expects them cleared in the database after printing.
		berw.getBeitragsArt().setValue(em.getByCondition(BeitragsArt.class, "beitragsart='Beitragsfrei'", 0));
		berw.getZahlweise().setValue(Zahlweise.LASTSCHRIFT);
		DebitNote dn = berw.getLastschrift();
		dn.getIBAN().setValue(iban);
		dn.getBIC().setValue(bic);
		dn.getBankName().setValue("Beispielbank");
		dn.getPrenotificationNeeded().setValue(true);
		berw.getErstInfoNeeded().setValue(erstInfo);
		em.store(berw, Integer.MAX_VALUE);
	}
}
