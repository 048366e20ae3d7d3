/*
 * Builds a SEPA direct-debit XML file and a matching CSV list for the club of the logged-in user.
 * It collects members who have not left, are not deceased and are not deleted, and who pay by
 * debit note, and gives each an amount. The user can pick a subset of them; the run stops if any
 * chosen debit note needs a prenotification. Otherwise the generator writes the XML and each
 * written member's debit note is marked used, with a payment history record stored. Members are
 * locked in ObjectLock while their entries are built; each lock is released after that member is
 * stored, and any locks left are freed in a finally block.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.banking.AccountingEntry;
import de.bramezo.banking.PaymentHistoryValue;
import de.bramezo.banking.SEPADebitNoteFileGenerator;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.DateSelector;
import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.Utilities;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.MitgliedComparator;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Enabled only while the current session grants editBankingPermission; actionPerformed runs the
 * whole debit run inside one database transaction.
 */
public class SEPALastschriftAction extends WorkbenchWindowAction implements SessionListener
{
	private static final Log LOG = Log.getLogger(SEPALastschriftAction.class);
	public SEPALastschriftAction()
	{
		super(Localize.getString("SEPALastschriftAction.text"));
	}

	@Override
	public void init(WorkbenchWindow window)
	{
		SessionManager.getInstance().addSessionListener(this);
	}

	@Override
	public void sessionStarted(SessionEvent evt)
	{
		// A missing permission object counts as no access.
		Permission perm = AuthUtilities.getInstance().getPermission("editBankingPermission");
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled)
		{
			putValue(SHORT_DESCRIPTION, null);
		}
		else
		{
			putValue(SHORT_DESCRIPTION, Localize.getString("editBankingPermission.missing.text"));
		}
	}

	/**
	 * Nothing is reset here, so the enabled state and tooltip stay as the last started session set
	 * them.
	 */
	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");
		// Falls back to the working directory the first time. The chosen folder is saved back
		// below, so the next run starts there.
		String dir = config.getString("sepa.directory", ".");
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(dir));
		fc.setSelectedFile(new File("./SEPA.XML"));
		if(fc.showSaveDialog(Workbench.getActiveWindow()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File outputFile = fc.getSelectedFile();
		if(outputFile == null)
		{
			return;
		}
		// The CSV sits next to the XML, named by appending ".csv", e.g. SEPA.XML becomes
		// SEPA.XML.csv.
		File csv = new File(outputFile.getParentFile(), outputFile.getName()+".csv");
		config.setString("sepa.directory", outputFile.getParentFile().getAbsolutePath());
		EntityManager em = EntityManager.getDefaultEntityManager();
		// Marks whether the transaction was committed, so that a later failure, such as when
		// opening the files, is logged but not shown as an error.
		boolean committed = false;
		try
		{
			// The default execution date is five days ahead, e.g. the 10th becomes the 15th; the
			// user can change it in the date dialog.
			GregorianCalendar cal = new GregorianCalendar();
			cal.add(GregorianCalendar.DATE, 5);
			Date date = cal.getTime();
			SEPADebitNoteFileGenerator gen = new SEPADebitNoteFileGenerator();

			DateSelector dateSelector = new DateSelector(date);
			Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
			date = dateSelector.showDialog(Workbench.getActiveWindow(), date, "Tag der Abbuchung", 
					"<html>Wählen Sie den Tag an dem die <BR>Beiträge abgebucht werden sollen", image);

			gen.setExecutionDate(date);

			gen.setOutputFile(outputFile);
			Verein verein = getVerein();
			gen.setReceiverAccountNumber(verein.getAccount().getIBAN().getValue());
			gen.setReceiverName(verein.getName().getValue());
			gen.setReceiverBankCode(verein.getAccount().getBIC().getValue());
			gen.setReceiverCreditorIdentifier(verein.getGlaeubigerID().getValue());
			// Yes debits every entry, No lets the user choose entries, and Cancel or closing the
			// dialog ends the run before any transaction is opened.
			int ret = JOptionPane.showConfirmDialog(Workbench.getActiveWindow(), "Sollen alle Beiträge eingezogen werden?", 
					"Lastschrift einschränken", JOptionPane.YES_NO_CANCEL_OPTION);
			if(ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			// From here on, each early return rolls the transaction back first; the normal path
			// commits it at closeTransaction.
			em.startTransaction();
			List<AccountingEntry> accountingEntries = createAccountingEntries(verein);
			if(ret == JOptionPane.NO_OPTION)
			{
				DefaultSelectionModel<AccountingEntry> model = new DefaultSelectionModel<AccountingEntry>("Mitglieder");
				model.setData(accountingEntries);
				SelectionDialog<AccountingEntry> dlg = new SelectionDialog<AccountingEntry>(Workbench.getActiveWindow(), model);
				dlg.setCellRenderer(Object.class, new AccountingEntryRenderer());
				dlg.setVisible(true);
				if(!dlg.isClosedWithOK())
				{
					em.rollbackTransaction();
					return;
				}
				// Confirming the dialog with nothing selected is treated like cancelling.
				if(dlg.getSelectedRows() == null ||dlg.getSelectedRows().length == 0)
				{
					em.rollbackTransaction();
					return;
				}
				ArrayList<AccountingEntry> tmp = new ArrayList<AccountingEntry>();
				// The selected row indices are used directly as indices into accountingEntries.
				int[] rows = dlg.getSelectedRows();
				for(int i = 0; i < rows.length; i++)
				{
					tmp.add(accountingEntries.get(rows[i]));
				}
				accountingEntries = tmp;
			}
			List<AccountingEntry> needPrenotification = new ArrayList<AccountingEntry>();
			for(int i = 0; i < accountingEntries.size(); i++)
			{
				// The cast holds because createAccountingEntries builds only
				// MitgliedAccountingEntry objects.
				MitgliedAccountingEntry entry = (MitgliedAccountingEntry) accountingEntries.get(i);
				BeitragsErweiterung berw = entry.getMitglied().getErweiterung(BeitragsErweiterung.class);
				// Collects the entries whose debit note still needs a prenotification. A single
				// such entry stops the whole run.
				if(berw.getLastschrift().getPrenotificationNeeded().isTrue() )
				{
					needPrenotification.add(entry);
				}
			}
			if(needPrenotification.size() == 0)
			{
				gen.setAccountingEntries(accountingEntries);
	
				gen.execute();

				// The dialog only shows the failed entries; what the user selects in it is
				// ignored. The failed entries are then dropped, so they get no CSV line and their
				// debit notes are not marked used.
				if(gen.getFailedEntries().size() > 0)
				{
					DefaultSelectionModel<AccountingEntry> model = new DefaultSelectionModel<AccountingEntry>("Mitglied", AccountingEntry.class);
					model.setData(gen.getFailedEntries());
					SelectionDialog<AccountingEntry> dlg = new SelectionDialog<AccountingEntry>(Workbench.getActiveWindow(), model);
					dlg.setAllowNonSelection(true);
					dlg.setText(Localize.getString("sepa.accounts.failed.text"));
					dlg.setCellRenderer(AccountingEntry.class, new AccountingEntryRenderer());
					dlg.setVisible(true);
					accountingEntries.removeAll(gen.getFailedEntries());
				}
				Date today = new Date();

				// No charset is given, so the CSV is written in the platform's default encoding.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csv)));
				try
				{
				writer.write("Vorname");
				writer.write(";");
				writer.write("Nachname");
				writer.write(";");
				writer.write("IBAN");
				writer.write(";");
				writer.write("Betrag");
				// The header and every data row end with a trailing ";" and CRLF.
				writer.write(";\r\n");

				// The amount uses the default locale's currency format, e.g. 12.5 prints as "12,50
				// €" under a German locale.
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				for(int i = 0; i < accountingEntries.size(); i++)
				{
					MitgliedAccountingEntry entry = (MitgliedAccountingEntry) accountingEntries.get(i);
					writer.write(entry.getMitglied().getVorname().getValue());
					writer.write(";");
					writer.write(entry.getMitglied().getNachname().getValue());
					writer.write(";");
					writer.write(entry.getDebitNote().getIBAN().getValue());
					writer.write(";");
					writer.write(nf.format(entry.getAmount()));
					writer.write(";\r\n");
					// These debit note changes are persisted by storing the member's
					// BeitragsErweiterung just below.
					entry.getDebitNote().getFirstUse().setValue(false);
					//We have used the debit note
					entry.getDebitNote().setLastUsed(today);
					em.store(entry.getMitglied().getErweiterung(BeitragsErweiterung.class), Integer.MAX_VALUE);
	
					Utilities.markAndStore(entry.getMitglied());
					//Create a payment history value
					PaymentHistoryValue phv = new PaymentHistoryValue(SessionManager.getInstance().getUser(), entry.getDebitNote(), entry.getAmount());
					em.store(phv, Integer.MAX_VALUE);
					// Releases the lock that createAccountingEntries took for this member. Locks
					// of members that were deselected or failed stay held until the finally block.
					ObjectLock.getInstance().unlock(em.getCacheKey(entry.getMitglied()), false);
				}
				}
				finally
				{
					writer.close();
				}
			}
			else
			{
				DefaultSelectionModel<AccountingEntry> model = new DefaultSelectionModel<AccountingEntry>("Mitglied", AccountingEntry.class);
				model.setData(needPrenotification);
				SelectionDialog<AccountingEntry> dlg = new SelectionDialog<AccountingEntry>(Workbench.getActiveWindow(), model);
				dlg.setAllowNonSelection(true);
				dlg.setText(Localize.getString("sepa.failed.noprenotification.text"));
				dlg.setCellRenderer(AccountingEntry.class, new AccountingEntryRenderer());
				dlg.setVisible(true);
			}
			em.closeTransaction();
			committed = true;
			// The files are opened only when the generator ran. If opening fails, the catch block
			// runs after the commit and shows no dialog.
			if(needPrenotification.size() == 0)
			{
				Desktop.getDesktop().open(outputFile);
				Desktop.getDesktop().open(csv);
			}
		}
		catch(Exception ex)
		{
			// Any failure after the transaction was started rolls it back. A failure before the
			// commit is also shown to the user, but not a failed opener.
			LOG.error("", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
			if(!committed)
			{
				JOptionPane.showMessageDialog(Workbench.getActiveWindow(), ex.toString(), "", JOptionPane.ERROR_MESSAGE);
			}
		}
		finally
		{
			// Frees every lock this thread still holds, including those of entries that were never
			// written.
			ObjectLock.getInstance().unlockAllCurrentThread();
		}
	}

	/**
	 * Looks up the club whose authenticationContext_id equals the logged-in user's context id, in
	 * its own short transaction.
	 */
	private Verein getVerein() throws PersistenceException
	{
		Verein verein = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		User user = SessionManager.getInstance().getUser();
		verein = (Verein) em.getByCondition(Verein.class, "authenticationContext_id='" + user.getContext().getId() + "'",
				Integer.MAX_VALUE);
		em.closeTransaction();
		return verein;
	}

	/**
	 * Loads extensions for all active members, sorts them, and turns each member paying by
	 * LASTSCHRIFT into an entry holding that member's debit note, its first payment history record
	 * and an amount. Each kept member stays locked in ObjectLock.
	 */
	private List<AccountingEntry> createAccountingEntries(Verein verein) throws Exception
	{
		List<AccountingEntry> entries = new ArrayList<AccountingEntry>();
		List<Mitglied> v = findMitglieder();
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		for(Mitglied m : v)
		{
			MitgliedDAO.getInstance().loadErweiterungen(m);
		}
		em.closeTransaction();
		Collections.sort(v, new MitgliedComparator());
		// The list is walked backwards so that removing index i does not shift the elements still
		// to be visited. As a result, entries come out in reverse comparator order.
		for(int i = v.size() - 1; i >= 0; i--)
		{
			Mitglied m = v.get(i);
			BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
			if(!Zahlweise.LASTSCHRIFT.equals(berw.getZahlweise().getValue()))
			{
				v.remove(i);
			}
			else
			{
				em = EntityManager.getDefaultEntityManager();
				em.startTransaction();
				// Takes the first record in creationDate order for this member's debit note that
				// has a non-null amount; phv stays null if there is none.
				List<PaymentHistoryValue> hv = em.getByConditionAsList(PaymentHistoryValue.class, 
						"currentDebitNote_id='" + berw.getLastschrift().getId() + "' AND amount is not null", 
						"creationDate", 1, Integer.MAX_VALUE);
				PaymentHistoryValue phv = null;
				if(hv.size() > 0)
				{
					phv = hv.get(0);
				}
				em.closeTransaction();
				// The lock is taken after the query transaction is closed and is held until the
				// action releases it.
				ObjectLock.getInstance().lock(em.getCacheKey(m));
				MitgliedAccountingEntry entry  = new MitgliedAccountingEntry(m);
				entry.setPaymentHistoryValue(phv);
				entry.setDebitNote(berw.getLastschrift());
				// The member's name becomes the debit note's ultimate debtor on every run.
				berw.getLastschrift().getUltimateDebitor().setValue(m.getName());
				// -1 means neither amount is set. Type 30 and individual 10 give 40; no type with
				// individual 10 gives 0 + 10 = 10; neither gives -1.
				double betrag = -1;
				if(berw.getBeitragsArt().isNotNull())
				{
					betrag = berw.getBeitragsArt().getValue().getBetrag().getValue();
				}
				if(berw.getIndividualBeitrag().isNotNull())
				{
					if(betrag < 0)
					{
						betrag = 0;
					}
					betrag += berw.getIndividualBeitrag().getValue();
				}
				VString designatedUse = berw.getLastschrift().getDesignatedUse();
				// The purpose text is set while the extension's prenote listener is disabled; it
				// is re-enabled right after.
				berw.setPreNoteListenerEnabled(false);
				// The club's own purpose text wins when it is not empty; otherwise the fixed text
				// "Beitrag" is used.
				if(verein.getDesignatedUse().isNotEmpty())
				{
					designatedUse.setValue(verein.getDesignatedUse().getValue());
				}
				else
				{
					designatedUse.setValue("Beitrag");
				}
				berw.setPreNoteListenerEnabled(true);
				entry.setAmount(betrag);
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Finds members who have not left, are not deceased and are not deleted.
	 */
	private List<Mitglied> findMitglieder() throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
		ConditionGroup cgroup = new ConditionGroup();
		Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "deleted", Operator.NOT_EQUAL, Boolean.valueOf(true));
		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		List<Mitglied> mitglieder = em.getByComplexCondition(complexQuery);
		em.closeTransaction();
		return mitglieder;
	}
	/**
	 * Ties an accounting entry to its member, so the action can reach the name, the extension and
	 * the lock key.
	 */
	class MitgliedAccountingEntry extends AccountingEntry
	{
		private Mitglied mitglied;
		public MitgliedAccountingEntry(Mitglied m)
		{
			mitglied = m;
		}
		public Mitglied getMitglied()
		{
			return mitglied;
		}
	}
	/**
	 * Shows each entry as its member's name in the selection dialogs.
	 */
	class AccountingEntryRenderer extends AbstractMultiRenderer<MitgliedAccountingEntry>
	{
		@Override
		public String toString(MitgliedAccountingEntry object)
		{
			MitgliedAccountingEntry entry = object;
			return entry.getMitglied().getName();
		}
	}
}
