package de.bramezo.verein.ui.banking;

import static de.bramezo.verein.ui.UiFixture.em;
import static de.bramezo.verein.ui.UiFixture.find;
import static de.bramezo.verein.ui.UiFixture.press;

import de.bramezo.authentication.SessionManager;
import de.bramezo.banking.DebitNote;
import de.bramezo.gui.DateSelector;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.UiFixture;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * For the banking tests in the program UiFixture starts: members paying by direct debit, the
 * club's bank data, the database read with SQL, and a user who answers the dialogs of a banking
 * action one after the other.
 */
class BankingFixture
{
	/**
	 * Stores an active member paying 12.50 by direct debit (contribution type "Beitragsfrei" plus
	 * an individual amount) with the account given; iban null leaves IBAN, BIC and bank name empty.
	 */
	static Mitglied lastschrift(String vorname, String nachname, String kto, String blz, String iban, String bic, boolean prenotificationNeeded, boolean erstInfoNeeded) throws Exception
	{
		Mitglied m = UiFixture.mitglied(vorname, nachname);
		em.startTransaction();
		MitgliedDAO.getInstance().loadErweiterungen(m);
		BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
		berw.getBeitragsArt().setValue(em.getByCondition(BeitragsArt.class, "beitragsart='Beitragsfrei'", 0));
		berw.getIndividualBeitrag().setValue(12.5);
		berw.getZahlweise().setValue(Zahlweise.LASTSCHRIFT);
		DebitNote dn = berw.getLastschrift();
		dn.getAccountOwner().setValue(vorname + " " + nachname);
		dn.getNumber().setValue(kto);
		dn.getBankCode().setValue(blz);
		dn.getIBAN().setValue(iban);
		dn.getBIC().setValue(bic);
		dn.getBankName().setValue(iban == null ? null : "Beispielbank");
		// last: a change of the bank data asks for a prenotification
		dn.getPrenotificationNeeded().setValue(prenotificationNeeded);
		berw.getErstInfoNeeded().setValue(erstInfoNeeded);
		em.store(berw, Integer.MAX_VALUE);
		em.closeTransaction();
		ValidationUtilities.applyValidateableObjects(berw);
		return m;
	}

	/**
	 * The club of the logged-in user gets its name, creditor id and account.
	 */
	static void verein() throws Exception
	{
		em.startTransaction();
		Verein verein = em.getByCondition(Verein.class, "authenticationContext_id='" + SessionManager.getInstance().getUser().getContext().getId() + "'", Integer.MAX_VALUE);
		verein.getName().setValue("Musterverein e.V.");
		verein.getGlaeubigerID().setValue("DE98ZZZ09999999999");
		verein.getAccount().getIBAN().setValue("DE31300500001234567890");
		verein.getAccount().getBIC().setValue("WELADEDDXXX");
		verein.getAccount().getBankName().setValue("Landesbank Beispiel");
		em.store(verein, Integer.MAX_VALUE);
		em.closeTransaction();
		ValidationUtilities.applyValidateableObjects(verein);
	}

	/**
	 * The rows of the query, each row's columns joined by ";".
	 */
	static List<String> query(String fixture, String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		try(Connection con = DriverManager.getConnection("jdbc:h2:" + new File("ui-test", fixture + "/database/db").getAbsolutePath(), "sa", ""))
		{
			ResultSet result = con.createStatement().executeQuery(sql);
			while(result.next())
			{
				StringBuilder row = new StringBuilder();
				for(int i = 1; i <= result.getMetaData().getColumnCount(); i++)
				{
					row.append(i > 1 ? ";" : "").append(result.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * Answers each dialog as it shows: a file chooser with the file (cancelled without a file), the
	 * date selector with OK, a question with the next of the answers (YES once they are used up), a
	 * selection dialog by choosing the rows named in select (if any) and OK. Notes what each showed
	 * in shown.
	 */
	static class User extends Thread
	{
		final List<String> shown = new CopyOnWriteArrayList<String>();
		private final File file;
		private final List<Integer> answers = new ArrayList<Integer>();
		private final String select;
		private final Set<Window> answered = new HashSet<Window>();

		User(File file, String select, int... answers)
		{
			this.file = file;
			this.select = select;
			for(int answer : answers)
			{
				this.answers.add(answer);
			}
			setDaemon(true);
			start();
		}

		@Override
		public void run()
		{
			try
			{
				while(!isInterrupted())
				{
					Thread.sleep(100);
					EventQueue.invokeAndWait(() -> {
						for(Window w : Window.getWindows())
						{
							if(w instanceof JDialog && w.isShowing() && answered.add(w))
							{
								answer((JDialog) w);
							}
						}
					});
				}
			}
			catch(InterruptedException e)
			{
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		private void answer(JDialog dialog)
		{
			JFileChooser chooser = find(dialog, JFileChooser.class);
			JOptionPane pane = find(dialog, JOptionPane.class);
			if(chooser != null)
			{
				shown.add("file");
				if(file == null)
				{
					chooser.cancelSelection();
					return;
				}
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			else if(pane != null)
			{
				shown.add(String.valueOf(pane.getMessage()));
				pane.setValue(answers.isEmpty() ? JOptionPane.YES_OPTION : answers.remove(0));
			}
			else if(find(dialog, DateSelector.class) != null)
			{
				shown.add("date");
				press(dialog, "OK");
			}
			else if(dialog instanceof SelectionDialog)
			{
				JTable table = find(dialog, JTable.class);
				List<String> names = new ArrayList<String>();
				for(int i = 0; i < table.getRowCount(); i++)
				{
					String name = ((JLabel) table.prepareRenderer(table.getCellRenderer(i, 0), i, 0)).getText();
					names.add(name);
					if(name.equals(select))
					{
						table.getSelectionModel().addSelectionInterval(i, i);
					}
				}
				shown.add("selection " + names);
				press(dialog, "OK");
			}
		}
	}
}
