/*
 * Editor page showing the contribution and direct-debit data of one Mitglied, taken from its
 * BeitragsErweiterung. The constructor builds the form once; setData then checks the read
 * permission, fills the type combo box with all BeitragsArt objects from storage, and binds each
 * field to the extension's validateable values so edits change it in place. A missing write
 * permission leaves the values visible but calls setEnabledRecursive with false.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.gui.renderer.NamedObjectRenderer;
import de.bramezo.gui.renderer.StringRenderer;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ui.VCheckBox;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VRadioButtonGroup;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.ui.Localize;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;

public class BeitragsPage extends AbstractEditorPage<Mitglied>
{
	private static final Log LOG = Log.getLogger(BeitragsPage.class);
	
	/**
	 * Each field below is bound in setData to a value of the member's BeitragsErweiterung or its
	 * Lastschrift.
	 */
	private VDoubleField individualBeitrag;
	private VComboBox<BeitragsArt> beitragsArt;
	private VTextField kontonummer;
	private VTextField blz;
	private VTextField kontoinhaber;
	private VTextField bankname;
	/**
	 * Choices come from Zahlweise.getAll, rendered by name.
	 */
	private VRadioButtonGroup<Zahlweise> zahlweise;
	
	private VTextField iban;
	private VTextField bic;
	
	private VCheckBox prenotificationNeeded;
	private VCheckBox erstinfoNeeded;
	
	/**
	 * Views are built here once, so setData only rebinds them for each member.
	 */
	public BeitragsPage()
	{
		super();
		setTitle(Localize.getString("BeitragsPage.title.text")); //$NON-NLS-1$
		createViews();
	}
	
	@Override
	public void setData(Mitglied data)
	{
		super.setData(data);
		// Without readBankingPermission the editor disables the page with a message and returns
		// before any field is bound, so the fields keep their previous bindings.
		Permission perm = AuthUtilities.getInstance().getPermission("readBankingPermission");
		if (perm == null || !perm.isAccessAllowed())
		{
			getEditor().setPageEnabled(this, false, Localize.getString("banking.permission.read.missing.text")); //$NON-NLS-1$
			return;
		}
		// Its BeitragsArt, Zahlweise and Lastschrift values feed the fields below.
		BeitragsErweiterung bme = data.getErweiterung(BeitragsErweiterung.class);

		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// An empty condition loads every BeitragsArt at full depth for the combo box, on each
			// call.
			List<BeitragsArt> beitragsarten = em.getByConditionAsList(BeitragsArt.class, "", Integer.MAX_VALUE);
			new ValidationComponentCreator(this);
			ValidationComponentCreator.fillComboBox(beitragsArt, beitragsarten);
			em.closeTransaction();
		}
		catch(PersistenceException pe)
		{
			// A load failure is only logged; binding continues with whatever items the combo box
			// holds.
			LOG.error("Unable to set Data", pe);
		}
		
		beitragsArt.setValidateableObject((ValidateableObject) bme.getBeitragsArt());
		individualBeitrag.setValidateableObject(bme.getIndividualBeitrag());

		kontonummer.setValidateableObject(bme.getLastschrift().getNumber());
		blz.setValidateableObject(bme.getLastschrift().getBankCode());
		bankname.setValidateableObject(bme.getLastschrift().getBankName());
		kontoinhaber.setValidateableObject(bme.getLastschrift().getAccountOwner());
		
		zahlweise.setValidateableObject((ValidateableObject) bme.getZahlweise());
		
		iban.setValidateableObject(bme.getLastschrift().getIBAN());
		bic.setValidateableObject(bme.getLastschrift().getBIC());
		prenotificationNeeded.setValidateableObject(bme.getLastschrift().getPrenotificationNeeded());
		erstinfoNeeded.setValidateableObject(bme.getErstInfoNeeded());
		
		// The write check comes after binding, so a user without editBankingPermission still sees
		// the values in disabled fields.
		Permission writePerm = AuthUtilities.getInstance().getPermission("editBankingPermission");
		if(writePerm == null || !writePerm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
	}
	
	/**
	 * Lays out a four-column PartitionedPanel in three separated sections: contribution data,
	 * direct-debit account data and SEPA flags.
	 */
	private void createViews()
	{
		PartitionedPanel ppanel = new PartitionedPanel(4);
		setLayout(new BorderLayout());
		// BorderLayout.NORTH keeps the form at its preferred height at the top of the page.
		add(ppanel, BorderLayout.NORTH);
		
		ppanel.addSeparator(Localize.getString("beitragsdaten.text")); //$NON-NLS-1$
		
		ValidationComponentCreator cc = new ValidationComponentCreator(this);

		JLabel label;
		label = new JLabel(Localize.getString("beitragsart.text")); //$NON-NLS-1$
		ppanel.add(label);
		beitragsArt = cc.createVComboBox();
		ppanel.add(beitragsArt);
		
		label = new JLabel(Localize.getString("zahlweise.text")); //$NON-NLS-1$
		ppanel.add(label);
		zahlweise = cc.createVRadioButtonGroup(2);
		// The renderer shows each Zahlweise by its name.
		zahlweise.setRenderer((StringRenderer) new NamedObjectRenderer());
		zahlweise.setItemList(de.bramezo.verein.banking.Zahlweise.getAll());
		ppanel.add(zahlweise);		
		
		label = new JLabel(Localize.getString("individualBeitrag.text")); //$NON-NLS-1$
		ppanel.add(label);
		individualBeitrag = cc.createVDoubleField(5);
		ppanel.add(individualBeitrag);
		// Ends the row so the next section starts on a fresh line.
		ppanel.breakRow();
		
		ppanel.addSeparator(Localize.getString("lastschriftdaten.text")); //$NON-NLS-1$

		label = new JLabel(Localize.getString("iban.text")); //$NON-NLS-1$
		ppanel.add(label);
		iban = cc.createVTextField(20);
		// IBAN and BIC input is kept upper case.
		iban.setAlwaysUpperCase(true);
		ppanel.add(iban);

		label = new JLabel(Localize.getString("bic.text")); //$NON-NLS-1$
		ppanel.add(label);
		bic = cc.createVTextField(20);
		bic.setAlwaysUpperCase(true);
		ppanel.add(bic);
		
		label = new JLabel(Localize.getString("bankname.text")); //$NON-NLS-1$
		ppanel.add(label);
		bankname = cc.createVTextField(20);
		ppanel.add(bankname);

		label = new JLabel(Localize.getString("kontoinhaber.text")); //$NON-NLS-1$
		ppanel.add(label);
		kontoinhaber = cc.createVTextField(20);
		ppanel.add(kontoinhaber, 2, 3, 1);

		
		label = new JLabel(Localize.getString("kontonummer.text")); //$NON-NLS-1$
		ppanel.add(label);
		kontonummer = cc.createVTextField(10);
		ppanel.add(kontonummer);
		label = new JLabel(Localize.getString("blz.text")); //$NON-NLS-1$
		ppanel.add(label);
		blz = cc.createVTextField(20);
		ppanel.add(blz);
		ppanel.addSeparator(Localize.getString("sepa.erweitert.text")); //$NON-NLS-1$

		
		label = new JLabel(Localize.getString("prenotification.needed.text"));
		// Label and checkbox share the same tooltip text.
		label.setToolTipText(Localize.getString("prenotification.needed.tooltip")); //$NON-NLS-1$
		ppanel.add(label);
		prenotificationNeeded = cc.createVCheckBox();
		ppanel.add(prenotificationNeeded);
		prenotificationNeeded.setToolTipText(Localize.getString("prenotification.needed.tooltip")); //$NON-NLS-1$

		label = new JLabel(Localize.getString("erstinfo.needed.text"));
		label.setToolTipText(Localize.getString("erstinfo.needed.tooltip")); //$NON-NLS-1$
		ppanel.add(label);
		erstinfoNeeded = cc.createVCheckBox();
		erstinfoNeeded.setToolTipText(Localize.getString("erstinfo.needed.tooltip")); //$NON-NLS-1$
		ppanel.add(erstinfoNeeded);
	}
}
