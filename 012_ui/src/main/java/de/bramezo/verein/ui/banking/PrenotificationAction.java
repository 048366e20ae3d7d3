/*
 * Builds one ODT file of SEPA direct-debit prenotification letters and opens it with the desktop's
 * default application. actionPerformed runs everything inside one transaction. findMitglieder
 * queries and locks the members still awaiting a prenotification, and their extensions and the
 * club officers' extensions are loaded. Then, for each member, a fresh copy of the selected
 * template has its placeholders filled by processMitglied and replaceParameters and is appended to
 * the first letter. processMitglied clears and stores the member's pending flags, and the locks
 * are released in actionPerformed's finally block. sessionStarted enables the action only when
 * editBankingPermission is granted.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.lodf.Document;
import de.bramezo.lodf.Paragraph;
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
import de.bramezo.trizia.ui.print.PrintDocument;
import de.bramezo.trizia.ui.print.PrintUtilities;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.Verein;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class PrenotificationAction extends WorkbenchWindowAction implements SessionListener
{
	private static final Log LOG = Log.getLogger(PrenotificationAction.class);

    /**
     * Currency format of the default locale, used only for the BEITRAG amount.
     */
    private NumberFormat eurFormat = NumberFormat.getCurrencyInstance();

	public PrenotificationAction()
	{
		super(Localize.getString("PrenotificationAction.text"));
		putValue(Action.SHORT_DESCRIPTION, Localize.getString("PrenotificationAction.tooltip"));
	}
	
	public void init(WorkbenchWindow window)
	{
		// Registering here lets sessionStarted set the enabled state at each login, so init must
		// run before a session starts.
		SessionManager.getInstance().addSessionListener(this);
	}

	@Override
	public void sessionStarted(SessionEvent evt)
	{
        Permission perm = AuthUtilities.getInstance().getPermission("editBankingPermission");
        // A missing permission object counts as denied.
        boolean enabled = (perm != null && perm.isAccessAllowed());
        setEnabled(enabled);
        if(enabled)
        {
        	putValue(Action.SHORT_DESCRIPTION, null);
        }
        else {
        	 putValue(Action.SHORT_DESCRIPTION, Localize.getString("editBankingPermission.missing.text"));
        }
	}

	@Override
	public void sessionInvalidated(SessionEvent evt)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		List<Mitglied> mitglieder = null;
		try
		{
			EntityManager em = EntityManager.getDefaultEntityManager();
			em.startTransaction();
			// findMitglieder locks every member it returns; the unlockAllCurrentThread call in
			// finally releases those locks on success and failure alike.
			mitglieder = findMitglieder();
			for(Mitglied m : mitglieder)
			{
				MitgliedDAO.getInstance().loadErweiterungen(m);
			}
			if(mitglieder.size() > 0)
			{
				Verein verein = getVerein();
				// The officers are needed for the V_ and S_ placeholders in each letter.
				if(verein.getSchriftfuehrer().isNotNull())
				{
					MitgliedDAO.getInstance().loadErweiterungen(verein.getSchriftfuehrer().getValue());
				}
				if(verein.getVorsitzender().isNotNull())
				{
					MitgliedDAO.getInstance().loadErweiterungen(verein.getVorsitzender().getValue());
				}
				// The last member becomes the base document and the loop then walks the rest from
				// the end, so members [A, B, C] print as C, B, A: C is removed here, then i=1
				// removes B and i=0 removes A.
				Mitglied m = mitglieder.remove(mitglieder.size() - 1);
				m = getDeep(m);
				PrintDocument pdoc = PrintUtilities.selectPrintableDocument("documents/sepa");
				if(pdoc != null)
				{
					// The template is reopened per member because placeholder replacement changes
					// the document in place, so each letter needs an unfilled copy.
					InputStream in = pdoc.getUrl().openStream();
					Document doc;
					try
					{
						doc = Document.open(in);
					}
					finally
					{
						in.close();
					}
					processMitglied(doc, m, verein);
					for(int i = mitglieder.size() - 1; i >= 0; i--)
					{
						// The page break goes after the content already collected, so each
						// appended letter starts on its own page.
						doc.pageBreakAfter(null);
						m = mitglieder.remove(i);
						m = getDeep(m);
						in = pdoc.getUrl().openStream();
						Document doc2 = Document.open(in);
						in.close();
						processMitglied(doc2, m, verein);
						doc.concat(doc2);
						doc2.close();
					}
					File file = File.createTempFile("sepa_prenote", ".odt");
					doc.save(file);
					// The file is only removed when the JVM exits, so the desktop application can
					// still read it after open returns.
					file.deleteOnExit();
					doc.close();
					Desktop.getDesktop().open(file);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(Workbench.getActiveWindow(), Localize.getString("prenotification.notneeded.text"));
			}
			// The transaction is closed only on this path; any exception leads to a rollback
			// instead, which also covers the flag updates stored by processMitglied.
			em.closeTransaction();
		}
		catch(Exception e1)
		{
			// Failures are only logged; the user gets no message.
			LOG.error("", e1);
			EntityManager em = EntityManager.getDefaultEntityManager();
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e2)
			{
				LOG.error("", e2);
			}
		}
		finally
		{
			ObjectLock.getInstance().unlockAllCurrentThread();
		}
	}

	private Mitglied getDeep(Mitglied m) throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		// Integer.MAX_VALUE as depth loads the member's full object graph before its fields are
		// read for the letter.
		m = em.getDeep(m, Integer.MAX_VALUE);
		em.closeTransaction();
		return m;
	}

	private Verein getVerein() throws PersistenceException
	{
		Verein verein = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		User user = SessionManager.getInstance().getUser();
		// The club is picked by the current user's authentication context id, which is
		// concatenated into the condition string.
		verein = (Verein) em.getByCondition(Verein.class, "authenticationContext_id='" + user.getContext().getId() + "'", Integer.MAX_VALUE);
		em.closeTransaction();
		return verein;
	}

	private void processMitglied(Document doc, Mitglied m, Verein verein) throws PersistenceException
	{
		// The member is filled first, so the unprefixed mandate and bank placeholders that
		// replaceParameters writes on every call get the member's values rather than an officer's.
		replaceParameters(doc, m, "");
		doc.replaceText("\\$\\{EMPFAENGER_NAME\\}", verein.getName().getValue());
		doc.replaceText("\\$\\{EMPFAENGER_BIC\\}", verein.getAccount().getBIC().getValue());
		doc.replaceText("\\$\\{EMPFAENGER_IBAN\\}", verein.getAccount().getIBAN().getValue());
		doc.replaceText("\\$\\{EMPFAENGER_BANK\\}", verein.getAccount().getBankName().getValue());
		doc.replaceText("\\$\\{HOMEPAGE\\}", verein.getHomepage().getValue());
		doc.replaceText("\\$\\{BUCHUNGSDATUM\\}", verein.getBuchungsdatum().getValue());
		doc.replaceText("\\$\\{GLAEUBIGER_ID\\}", verein.getGlaeubigerID().getValue());

		// If an officer is unset and getValue yields null, replaceParameters does nothing and that
		// officer's placeholders stay in the text.
		replaceParameters(doc, verein.getVorsitzender().getValue(), "V_");
		replaceParameters(doc, verein.getSchriftfuehrer().getValue(), "S_");
		BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
		EntityManager em = EntityManager.getDefaultEntityManager();
		
		// Erstinfo needed?
		if(!berw.getErstInfoNeeded().isTrue())
		{
			List<Paragraph> paras = doc.getParagraphs();
			for(int i = 0; i < paras.size(); i++)
			{
				Paragraph p = paras.get(i);
				if(p.getText().contains("ERSTINFO_START"))
				{
					i++;
					for(; i < paras.size(); i++)
					{
						p = paras.get(i);
						if(p.getText().contains("ERSTINFO_ENDE"))
						{
							// After the removed section, the first non-empty paragraph starting
							// with A to Z gets that letter lowercased, so "Wir buchen" becomes
							// "wir buchen" and continues the preceding sentence.
							i++;
							// Lowercase the first letter of the text following the removed section
							for(; i < paras.size(); i++)
							{
								p = paras.get(i);
								String t = p.getText().trim();
								if(!t.isEmpty() && t.charAt(0) >= 'A' && t.charAt(0) <= 'Z')
								{
									p.replaceText("^" + t.charAt(0), "" + Character.toLowerCase(t.charAt(0)));
									break;
								}
							}
							break;
						}
						doc.deleteParagraph(p);
					}
				}
			}
		}
		// The markers are stripped in every case, so when the first info is kept only its content
		// remains.
		doc.replaceText("\\$\\$ERSTINFO_START\\$\\$", "");
		doc.replaceText("\\$\\$ERSTINFO_ENDE\\$\\$", "");
		
		// Once the transaction closes, the cleared prenotification flag stops findMitglieder,
		// which requires it to be true, from returning this member again.
		berw.getLastschrift().getPrenotificationNeeded().setValue(false);
		berw.getErstInfoNeeded().setValue(false);
		em.store(berw, Integer.MAX_VALUE);
		berw.getLastschrift().getPrenotificationNeeded().apply(true);
		berw.getErstInfoNeeded().apply(true);
	}

	private void replaceParameters(Document doc, Mitglied m, String prefix)
	{
		// A null member, such as an unset officer, leaves the document untouched.
		if(m == null)
		{
			return;
		}
		if(m.getGeschlecht().isNotNull())
		{
			// Any gender other than MAENNLICH yields "Frau"; with no gender set, the placeholder
			// is left unchanged.
			doc.replaceText("\\$\\{" + prefix + "ANREDE\\}", m.getGeschlecht().getValue().equals(Geschlecht.MAENNLICH) ? "Herr" : "Frau");
		}
		doc.replaceText("\\$\\{" + prefix + "NAME\\}", m.getName());
		doc.replaceText("\\$\\{" + prefix + "VORNAME\\}", m.getVorname().getValue());
		doc.replaceText("\\$\\{" + prefix + "NACHNAME\\}", m.getNachname().getValue());
		doc.replaceText("\\$\\{" + prefix + "PLZ\\}", m.getPlz().getValue());
		doc.replaceText("\\$\\{" + prefix + "ORT\\}", m.getOrt().getValue());
		// PLZ 12345 and Ort Musterstadt give "12345 Musterstadt".
		doc.replaceText("\\$\\{" + prefix + "PLZ_ORT\\}", m.getPlz().getValue() + " " + m.getOrt().getValue());
		doc.replaceText("\\$\\{" + prefix + "STRASSE\\}", m.getStrasse().getValue());
		doc.replaceText("\\$\\{" + prefix + "TELEFON\\}", m.getTelefon().getValue());

		BeitragsErweiterung berw = m.getErweiterung(BeitragsErweiterung.class);
		doc.replaceText("\\$\\{MANDATS_REFERENZ\\}", berw.getLastschrift().getMandateId().toUpperCase());
		doc.replaceText("\\$\\{IBAN\\}", berw.getLastschrift().getIBAN().getValue());
		doc.replaceText("\\$\\{BIC\\}", berw.getLastschrift().getBIC().getValue());
		doc.replaceText("\\$\\{BANKNAME\\}", berw.getLastschrift().getBankName().getValue());
		
		if (berw.getBeitragsArt().isNotNull())
		{
		    // The amount is filled only when a contribution type is set; otherwise ${BEITRAG}
		    // remains.
		    doc.replaceText("\\$\\{BEITRAG\\}", ""+eurFormat.format(berw.getBeitragsArt().getValue().getBetrag().getValue()));
		}
	}

	private List<Mitglied> findMitglieder() throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		em.startTransaction();
		ComplexCondition complexQuery = new ComplexCondition(em, BeitragsErweiterung.class);
		// The paths make the member and direct-debit data reachable in the conditions below, which
		// use the prefixes mitglied and lastschrift.
		complexQuery.setPaths(new String[]{"mitglied", "lastschrift"});
		complexQuery.setDepth(1);
		ConditionGroup cgroup = new ConditionGroup();
		// The conditions cover payment by direct debit, a pending prenotification, a present IBAN
		// and BIC, no exit date, no date of death and not being marked deleted.
		Condition con = new Condition(null, "zahlweise", Operator.EQUALS, Zahlweise.LASTSCHRIFT);
		cgroup.addCondition(con);

		con = new Condition("lastschrift", "prenotificationNeeded", Operator.EQUALS, true);
		cgroup.addCondition(con);

		con = new Condition("lastschrift", "iban", Operator.NOT_NULL, null);
		cgroup.addCondition(con);

		con = new Condition("lastschrift", "bic", Operator.NOT_NULL, null);
		cgroup.addCondition(con);

		con = new Condition("mitglied", "austrittsdatum", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		
		con = new Condition("mitglied", "verstorbenAm", Operator.IS_NULL, "");
		cgroup.addCondition(con);
		
		con = new Condition("mitglied", "deleted", Operator.NOT_EQUAL, true);

		cgroup.addCondition(con);
		complexQuery.setConditions(cgroup);
		List<BeitragsErweiterung> berws = em.getByComplexCondition(complexQuery);
		List<Mitglied> mitglieder = new ArrayList<Mitglied>();
		for(BeitragsErweiterung berw : berws)
		{
			mitglieder.add(berw.getMitglied());
			// The lock is held beyond this method, until actionPerformed's finally block releases
			// all locks of the current thread.
			ObjectLock.getInstance().lock(em.getCacheKey(berw.getMitglied()));
		}
		em.closeTransaction();
		return mitglieder;
	}
}
