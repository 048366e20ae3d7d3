/*
 * Configuration page that edits the club record belonging to the logged-in user's authentication
 * context. On first activation it builds the form, loads that Verein inside a transaction and
 * binds each field to one of its validateable objects, so typing changes the Verein in place. The
 * two member buttons open a member search and write the chosen Mitglied into the Verein directly.
 * save stores the whole object graph and then applies the pending values, while cancel resets
 * them. activate must run before save or cancel, since both use the loaded verein.
 */
package de.bramezo.verein.ui;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.ui.mitglied.SearchMitgliedAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VereinConfigurationPage extends AbstractConfigurationPage
{
	private static final Log LOG = Log.getLogger(VereinConfigurationPage.class);
	
	/**
	 * Loaded once in activate and shared by save, cancel and both button listeners; it stays null
	 * if getVerein threw.
	 */
	private Verein verein;
	/**
	 * Also serves as the built-once flag: activate builds the form and loads data only while this
	 * is still null.
	 */
	private JButton vorsitzender;
	private VTextField name;
	
	private JButton schriftfuehrer;
	
	private VTextField homepage;
	private VTextField glaeubigerID;
	private VTextField buchungsdatum;
	
	private VTextField kontonummer;
	private VTextField blz;
	private VTextField iban;
	private VTextField bic;
	private VTextField bankname;
	private VTextField designatedUse;
	/**
	 * Bound to the Verein's month count for automatic member deletion; it is created last in
	 * createViews.
	 */
	private VIntegerField autoDeleteMonth;
	
	/**
	 * Stores verein at maximum depth so the account and member references are written with it. On
	 * any exception the transaction is rolled back, the error is shown, and the fields keep their
	 * unapplied values.
	 */
	@Override
	public void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			em.store(verein, Integer.MAX_VALUE);
			em.closeTransaction();
		}
		catch (Exception e)
		{
			LOG.error("", e);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
			// Returning here skips the apply step, so the edits stay pending and cancel can still
			// reset them.
			JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// This runs after the try block, so it is reached only when the store succeeded.
		ValidationUtilities.applyValidateableObjects(verein);
	}
	
	/**
	 * Runs on every page activation but does its work only the first time.
	 */
	@Override
	public void activate()
	{
		if(vorsitzender == null)
		{
			createViews();
			// Without adminPermission the form is still built and filled, but setEnabledRecursive
			// is called with false for the whole page.
			Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
			if(perm == null || !perm.isAccessAllowed())
			{
				SwingUtils.setEnabledRecursive(this, false);
			}
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.startTransaction();
				verein = getVerein();
				// Each field receives the Verein's own validateable object, so edits land in
				// verein until they are applied or reset.
				bankname.setValidateableObject(verein.getAccount().getBankName());
				bic.setValidateableObject(verein.getAccount().getBIC());
				iban.setValidateableObject(verein.getAccount().getIBAN());
				blz.setValidateableObject(verein.getAccount().getBankCode());
				kontonummer.setValidateableObject(verein.getAccount().getNumber());
				
				buchungsdatum.setValidateableObject(verein.getBuchungsdatum());
				
				glaeubigerID.setValidateableObject(verein.getGlaeubigerID());
				homepage.setValidateableObject(verein.getHomepage());
				name.setValidateableObject(verein.getName());

				designatedUse.setValidateableObject(verein.getDesignatedUse());
				
				// Each button shows the member's name when one is stored and keeps the SELECT text
				// otherwise.
				if(verein.getVorsitzender().isNotNull())
				{
					vorsitzender.setText(verein.getVorsitzender().getValue().getName());
				}
				if(verein.getSchriftfuehrer().isNotNull())
				{
					schriftfuehrer.setText(verein.getSchriftfuehrer().getValue().getName());
				}
				autoDeleteMonth.setValidateableObject(verein.getAutoDeleteMonth());
				
				em.closeTransaction();
			}
			catch (Exception pe)
			{
				// Failures are only logged with no dialog, and any fields bound before the failure
				// stay bound.
				try
				{
					LOG.error("", pe);
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					LOG.error("", e);
				}
			}
		}
	}
	
	/**
	 * Finds the Verein whose authenticationContext_id equals the id of the current session user's
	 * context, loaded at maximum depth, and adds its default plausibilities before returning it.
	 * It opens and closes its own transaction around the lookup.
	 */
	private Verein getVerein() throws PersistenceException
	{
		Verein verein = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		User user = SessionManager.getInstance().getUser();
		verein = (Verein) em.getByCondition(Verein.class, "authenticationContext_id='"
				+ user.getContext().getId() + "'", Integer.MAX_VALUE);
		verein.addDefaultPlausibilities();
		em.closeTransaction();
		return verein;
	}
	
	/**
	 * Resets the edits held in verein's validateable objects after the superclass cancel.
	 */
	@Override
	public void cancel()
	{
		super.cancel();
		ValidationUtilities.resetValidateableObjects(verein);
	}

	/**
	 * Builds the form as label and field pairs in a two-column PartitionedPanel that fills the
	 * page through the 1 by 1 GridLayout.
	 */
	private void createViews()
	{
		setLayout(new GridLayout(1, 1));
		PartitionedPanel panel = new PartitionedPanel(2);
		add(panel);
		JLabel label;
		
		label = new JLabel(Localize.getString("name.text"));
		panel.add(label);
		name = new VTextField(20);
		panel.add(name);
		
		label = new JLabel(Localize.getString("vorsitzender.text"));
		panel.add(label);
		// Both member buttons start with the SELECT text until activate shows a stored name.
		vorsitzender = new JButton(Localize.getString("SELECT.text"));
		panel.add(vorsitzender);

		label = new JLabel(Localize.getString("schriftfuehrer.text"));
		panel.add(label);
		schriftfuehrer = new JButton(Localize.getString("SELECT.text"));
		panel.add(schriftfuehrer);
		
		label = new JLabel(Localize.getString("homepage.text"));
		panel.add(label);
		homepage = new VTextField(20);
		panel.add(homepage);

		panel.addSeparator(Localize.getString("banking.receiver.text"));
		
		label = new JLabel(Localize.getString("glaeubigerID.text"));
		panel.add(label);
		glaeubigerID = new VTextField(20);
		panel.add(glaeubigerID);

		
		label = new JLabel(Localize.getString("buchungsdatum.text"));
		panel.add(label);
		buchungsdatum = new VTextField(20);
		panel.add(buchungsdatum);

		label = new JLabel(Localize.getString("iban.text"));
		panel.add(label);
		iban = new VTextField(20);
		// IBAN and BIC input is kept upper case.
		iban.setAlwaysUpperCase(true);
		panel.add(iban);
		
		label = new JLabel(Localize.getString("bic.text"));
		panel.add(label);
		bic = new VTextField(20);
		bic.setAlwaysUpperCase(true);
		panel.add(bic);
		
		label = new JLabel(Localize.getString("designatedUse.text"));
		panel.add(label);
		designatedUse = new VTextField(20);
		panel.add(designatedUse);
		
		label = new JLabel(Localize.getString("bankname.text"));
		panel.add(label);
		bankname = new VTextField(20);
		panel.add(bankname);
		
		label = new JLabel(Localize.getString("kontonummer.text"));
		panel.add(label);
		kontonummer = new VTextField(20);
		panel.add(kontonummer);
		
		label = new JLabel(Localize.getString("blz.text"));
		panel.add(label);
		blz = new VTextField(20);
		panel.add(blz);
		
		// A null search result leaves the choice unchanged; exactly one member becomes the
		// Schriftfuehrer, while any other count, such as an empty list or two members, clears it
		// and restores the SELECT text.
		schriftfuehrer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<Mitglied> list = SearchMitgliedAction.searchMitglieder(true, true);
				if (list != null)
				{
					if (list.size() == 1)
					{
						verein.getSchriftfuehrer().setValue(list.get(0));
						schriftfuehrer.setText(list.get(0).getName());
					}
					else 
					{
						schriftfuehrer.setText(Localize.getString("SELECT.text"));
						verein.getSchriftfuehrer().setValue(null);
					}
				}
			}
		});
		// Same selection rule as the Schriftfuehrer button, applied to the Vorsitzender.
		vorsitzender.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<Mitglied> list = SearchMitgliedAction.searchMitglieder(true, true);
				if (list != null)
				{
					if (list.size() == 1)
					{
						verein.getVorsitzender().setValue(list.get(0));
						vorsitzender.setText(list.get(0).getName());
					}
					else 
					{
						vorsitzender.setText(Localize.getString("SELECT.text"));
						verein.getVorsitzender().setValue(null);
					}
				}
			}
		});

		label = new JLabel(Localize.getString("autoDeleteMitglieder.text"));
		panel.add(label);
		// Four columns wide; the tooltip carries the explanation of the value.
		autoDeleteMonth = new VIntegerField(4);
		autoDeleteMonth.setToolTipText(Localize.getString("autoDeleteMitglieder.tooltip"));
		panel.add(autoDeleteMonth);
	}
	
	/**
	 * Localized title for this page's help.
	 */
	@Override
	public String getHelpTitle()
	{
		return Localize.getString("VereinConfigurationPage.helptitle.text");
	}
}
