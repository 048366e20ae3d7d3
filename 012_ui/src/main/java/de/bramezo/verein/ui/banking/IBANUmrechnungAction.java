/*
 * Fills in missing IBAN and BIC for active members paying by direct debit and for the club's own
 * account. The values are computed from account number and bank code with SEPAUtils, which is
 * backed by DatabaseBlzBicDatenProvider. The action is enabled per session according to
 * editBankingPermission. actionPerformed runs all changes in one transaction, writes one line per
 * attempted conversion to iban_bic.protokoll.txt and opens that file when done. On any exception
 * it rolls back and resets the validation state of changed members, and it always releases the
 * thread's object locks and closes the file.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.banking.Account;
import de.bramezo.banking.DebitNote;
import de.bramezo.banking.sepa.BlzBicDaten;
import de.bramezo.banking.sepa.IBANException;
import de.bramezo.banking.sepa.SEPAUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class IBANUmrechnungAction extends WorkbenchWindowAction implements SessionListener
{
	private static final Log LOG = Log.getLogger(IBANUmrechnungAction.class);
	
	public IBANUmrechnungAction()
	{
		super(Localize.getString("IBANUmrechnungAction.text"));
	}
	
	/**
	 * Registering with the SessionManager is what triggers sessionStarted; without this call the
	 * enabled state is never updated.
	 */
	public void init(WorkbenchWindow window)
	{
		SessionManager.getInstance().addSessionListener(this);
	}
	
	@Override
	public void sessionStarted(SessionEvent evt)
	{
		Permission perm = AuthUtilities.getInstance().getPermission("editBankingPermission");
		// A missing permission object counts as denied; the tooltip then explains why the action
		// is disabled and is cleared again when it is enabled.
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled) putValue(SHORT_DESCRIPTION, null); else putValue(SHORT_DESCRIPTION, Localize.getString("editBankingPermission.missing.text"));
	}

	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}
	
	public void actionPerformed(ActionEvent e)
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		List<Mitglied> changedMitglieder = null;
		FileOutputStream out = null;
		try
		{
			em.startTransaction();
			// findMitglieder queries at depth 0, so the extensions are loaded explicitly before
			// BeitragsErweiterung is read below.
			List<Mitglied> mitglieder = findMitglieder();
			for(Mitglied m : mitglieder)
			{
				MitgliedDAO.getInstance().loadErweiterungen(m);
			}
			changedMitglieder = new ArrayList<>();
			// Relative path, so the log lands in the process working directory and an earlier log
			// of the same name is replaced.
			File file = new File("iban_bic.protokoll.txt");
			out = new FileOutputStream(file);
			
			SEPAUtils sutils = new SEPAUtils(new DatabaseBlzBicDatenProvider());
			for(int i = mitglieder.size() - 1; i >= 0; i--)
			{
				Mitglied m = mitglieder.get(i);
				// Every listed member is locked, whether it gets changed or not, and stays locked
				// until unlockAllCurrentThread in finally.
				ObjectLock.getInstance().lock(em.getCacheKey(m));
				// m is reassigned to the object returned by getDeep, and that object is the one
				// changed, stored and remembered.
				m = em.getDeep(m, Integer.MAX_VALUE);
				BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
				DebitNote dn = berw.getLastschrift();
				// Only members without an IBAN whose payment method is direct debit are converted;
				// members that already have an IBAN get no log line.
				if(dn.getIBAN().isEmpty() && Zahlweise.LASTSCHRIFT.equals(berw.getZahlweise().getValue()))
				{
					SEPAUtils.IBANBankverbindung iban = null;
					try
					{
						iban = sutils.generateIBANBankverbindung("DE", dn.getNumber().getValue(), dn.getBankCode().getValue());
					}
					catch(IBANException ex)
					{
						// An IBANException leaves iban null, so this member is logged as FAILED
						// and the loop continues with the next one.
						LOG.warn("Could not create IBAN", ex);
					}
					if(iban != null)
					{
						dn.getIBAN().setValue(iban.IBAN);
						// A converted mandate gets the current date as signing date and is flagged
						// as needing prenotification.
						dn.setDateOfSignature(new Date());
						dn.getPrenotificationNeeded().setValue(true);
						dn.getBIC().setValue(iban.BIC);
						BlzBicDaten stammdaten = sutils.getStammdaten(dn.getBankCode().getValue());
						// The bank name is replaced by the short name only when master data for
						// the bank code exists; otherwise the previous name stays.
						if(stammdaten != null)
						{
							dn.getBankName().setValue(stammdaten.getKurzBezeichnung());
						}
						out.write(("OK: " + m.getName() + " IBAN: " + dn.getIBAN().getValue() + " BIC: " + dn.getBIC().getValue() + "\r\n").getBytes());
						// Only the BeitragsErweiterung is stored. The member is remembered so that
						// its validation state can be applied after commit or reset on failure.
						em.store(berw, Integer.MAX_VALUE);
						changedMitglieder.add(m);
					}
					else
					{
						out.write(("FAILED: " + m.getName() + "\r\n").getBytes());
					}
				}
			}
			Verein verein = getVerein();
			Account account = verein.getAccount();
			// The club account is converted only when it has no IBAN yet and both bank code and
			// number are set. Unlike in the member loop, an IBANException here is not caught and
			// ends the whole run through the outer catch.
			if(account.getIBAN().isNull() && account.getBankCode().isNotEmpty() && account.getNumber().isNotEmpty())
			{
				SEPAUtils.IBANBankverbindung iban = sutils.generateIBANBankverbindung("DE", account.getNumber().getValue(), account.getBankCode().getValue());
				if(iban != null)
				{
					account.getIBAN().setValue(iban.IBAN);
					account.getBIC().setValue(iban.BIC);
					out.write(("OK: " + verein.getName().getValue() + " IBAN: " + account.getIBAN().getValue() + " BIC: " + account.getBIC().getValue() + "\r\n").getBytes());
				}
				else
				{
					out.write(("FAILED: " + verein.getName().getValue() + "\r\n").getBytes());
				}
			}
			// The club is stored even when its account was left unchanged.
			em.store(verein, Integer.MAX_VALUE);			
			em.closeTransaction();
			// Validation state is applied only after closeTransaction returned without error; the
			// catch block resets it for the same members instead.
			for(Mitglied m : changedMitglieder)
			{
				ValidationUtilities.applyValidateableObjects(m.getErweiterung(BeitragsErweiterung.class));
			}
			ValidationUtilities.applyValidateableObjects(verein);
			// Closed here so the content is written out before Desktop opens the file; the close
			// in finally then meets an already closed stream.
			out.close();
			JOptionPane.showMessageDialog(Workbench.getActiveWindow(), Localize.getString("IBANUmrechnung.message.text"));
			Desktop.getDesktop().open(file);
		}
		catch (Exception e1)
		{
			// changedMitglieder is still null when the failure happened before the list was
			// created, for example while starting the transaction or querying members.
			if(changedMitglieder != null)
			{
				for(Mitglied m : changedMitglieder)
				{
					ValidationUtilities.resetValidateableObjects(m.getErweiterung(BeitragsErweiterung.class));
				}
			}
			LOG.error("", e1);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e2)
			{
				LOG.error("", e2);
			}
		}
		finally
		{
			// Releases the locks taken in the loop, whether the run succeeded or failed.
			ObjectLock.getInstance().unlockAllCurrentThread();
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e3)
				{
					LOG.error("", e3);
				}
			}
		}
	}
	
	/**
	 * Reads, in its own transaction, the club whose authenticationContext_id equals the id of the
	 * logged-in user's context.
	 */
	private Verein getVerein() throws PersistenceException
	{
		Verein verein = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		User user = SessionManager.getInstance().getUser();
		verein = em.getByCondition(Verein.class, "authenticationContext_id='" + user.getContext().getId() + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		return verein;
	}

	private List<Mitglied> findMitglieder() throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
		// Depth 0 returns the members without related objects; the caller loads their extensions
		// itself.
		complexQuery.setDepth(0);
		Condition con;
		ConditionGroup cgroup = new ConditionGroup();
		// The group holds three conditions: no leaving date, no date of death, and deleted not
		// true.
		con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		con = new Condition(null, "deleted", Operator.NOT_EQUAL, Boolean.TRUE);
		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		
		return em.getByComplexCondition(complexQuery);
	}

}
