/*
 * Builds a direct-debit file with DebitNoteFileGenerator. actionPerformed asks for the output
 * file, fills the receiver data from the application configuration and builds one accounting entry
 * per direct-debit member. It can let the user narrow these entries in a selection dialog, then
 * runs the generator and opens its info file. Entries carry their member through the inner
 * MitgliedAccountingEntry so the renderer can show member names. Errors while building or
 * generating are only logged.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.banking.AccountingEntry;
import de.bramezo.banking.DebitNoteFileGenerator;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.MitgliedComparator;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LastschriftAction extends AbstractAction
{
	private static final Log LOG = Log.getLogger(LastschriftAction.class);
	public LastschriftAction()
	{
		super(Localize.getString("BuildLastschriftFileAction.text"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		DebitNoteFileGenerator gen = new DebitNoteFileGenerator();
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File("."));
		// Proposes DTAUS0.TXT in the working directory; the user may choose any other file.
		fc.setSelectedFile(new File("./DTAUS0.TXT"));
		if(fc.showSaveDialog(Workbench.getActiveWindow()) != JFileChooser.APPROVE_OPTION) return;
		File outputFile = fc.getSelectedFile();
		gen.setOutputFile(outputFile);
		
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");
		// Missing configuration keys fall back to empty strings, which are passed to the generator
		// unchanged.
		gen.setReceiverAccountNumber(config.getString("EMPFAENGER_KONTO", ""));
		gen.setReceiverName(config.getString("EMPFAENGER_NAME", ""));
		gen.setReceiverBankCode(config.getString("EMPFAENGER_BLZ", ""));
		
		try
		{
			List<AccountingEntry> accountingEntries = createAccountingEntries();
			// Yes collects every entry. Cancel and closing the dialog end the run without a file.
			int ret = JOptionPane.showConfirmDialog(Workbench.getActiveWindow(), "Sollen alle Beiträge eingezogen werden?", "Lastschrift einschränken", JOptionPane.YES_NO_CANCEL_OPTION);
			if(ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION) return;
			if(ret == JOptionPane.NO_OPTION)
			{
				DefaultSelectionModel<AccountingEntry> model = new DefaultSelectionModel<AccountingEntry>("");
				model.setData(accountingEntries);
				SelectionDialog<AccountingEntry> dlg = new SelectionDialog<AccountingEntry>(Workbench.getActiveWindow(), model);
				dlg.setCellRenderer(AccountingEntry.class, new AccountingEntryRenderer());
				dlg.setVisible(true);
				// With no rows selected the run ends without writing a file.
				if(dlg.getSelectedRows() == null || dlg.getSelectedRows().length == 0) return;
				ArrayList<AccountingEntry> tmp = new ArrayList<AccountingEntry>();
				int[] rows = dlg.getSelectedRows();
				for(int i = 0; i < rows.length; i++)
				{
					// Selected row indices are used directly as indices into accountingEntries, so
					// the model rows must keep the order of the list given to setData.
					tmp.add(accountingEntries.get(rows[i]));
				}
				accountingEntries = tmp;
			}
			gen.setAccountingEntries(accountingEntries);
			gen.execute();
			File info = gen.getInfoFile();
			
	        try
			{
				// A failure to open the info file is only logged; by then execute has already
				// returned.
				Desktop.getDesktop().open(info);
			}
	        catch (IOException ex)
			{
	        	LOG.error("", ex);
			}
		}
		catch (Exception ex1)
		{
			LOG.error("", ex1);
		}
	}

	private List<AccountingEntry> createAccountingEntries() throws Exception
	{
		List<AccountingEntry> entries = new ArrayList<AccountingEntry>();
		List<Mitglied> v = findMitglieder();
		Collections.sort(v, new MitgliedComparator());
		// Walking backwards lets v.remove(i) drop non-debit members without shifting those still
		// to visit; the entries therefore come out in reverse comparator order.
		for(int i = v.size() - 1; i >= 0; i--)
		{
			Mitglied m = v.get(i);
			BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
			if(!Zahlweise.LASTSCHRIFT.equals(berw.getZahlweise().getValue()))
			{
				v.remove(i);
				continue;
			}
			MitgliedAccountingEntry entry = new MitgliedAccountingEntry(m);
			entry.setDebitNote(berw.getLastschrift());
			// Amount is the base amount of the contribution type plus the optional individual
			// contribution, e.g. 60.0 plus 12.5 gives 72.5; without an individual value the base
			// is used alone.
			double betrag = berw.getBeitragsArt().getValue().getBetrag().getValue();
			if(berw.getIndividualBeitrag().isNotNull())
			{
				betrag += berw.getIndividualBeitrag().getValue();
			}
			VString designatedUse = berw.getLastschrift().getDesignatedUse();
			// A null or empty purpose is set to Jahresbeitrag on the member's own debit note
			// object, not only on the entry.
			if(designatedUse.isNull() || designatedUse.getValue().length() == 0)
			{
				designatedUse.setValue("Jahresbeitrag");
			}
			entry.setAmount(betrag);
			entries.add(entry);
		}
		return entries;
	}
	private List<Mitglied> findMitglieder() throws Exception
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		// The transaction is closed in finally, so it is closed even when the query or the loading
		// of extensions fails.
		em.startTransaction();
		try
		{
			ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
			Condition con;
			ConditionGroup cgroup = new ConditionGroup();
			con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
			cgroup.addCondition(con);
			con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
			cgroup.addCondition(con);
			con = new Condition(null, "deleted", Operator.NOT_EQUAL, Boolean.TRUE);
			cgroup.addCondition(con);
			complexQuery.setConditions(cgroup);
			
			List<Mitglied> mitglieder = em.getByComplexCondition(complexQuery);
			for(Mitglied m : mitglieder)
			{
				MitgliedDAO.getInstance().loadErweiterungen(m);
			}
			return mitglieder;
		}
		finally
		{
			em.closeTransaction();
		}
	}
	
	/**
	 * Keeps the Mitglied alongside the accounting data so the selection dialog can show a name.
	 */
	class MitgliedAccountingEntry extends AccountingEntry
	{
		private Mitglied mitglied;
		
		public MitgliedAccountingEntry(Mitglied m)
		{
			this.mitglied = m;
		}
		
		public Mitglied getMitglied()
		{
			return mitglied;
		}
	}
	
	class AccountingEntryRenderer extends AbstractMultiRenderer<AccountingEntry>
	{
		@Override
		public String toString(AccountingEntry object)
		{
			// The cast relies on every entry shown in the dialog being built by
			// createAccountingEntries.
			MitgliedAccountingEntry entry = (MitgliedAccountingEntry) object;
			return entry.getMitglied().getName();
		}
		
	}
}
