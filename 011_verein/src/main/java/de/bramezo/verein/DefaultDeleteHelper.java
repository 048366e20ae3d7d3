/*
 * Deletes the dependent data of a member extension in its own transaction, chosen by the
 * extension's concrete type. Rank awards and course participations are removed and the extension
 * is marked deleted. For contribution extensions the extension itself, the payment history
 * pointing at its debit note and every debit note involved are deleted. Other types change
 * nothing; exceptions are logged and rolled back, not passed on.
 */
package de.bramezo.verein;

import de.bramezo.banking.DebitNote;
import de.bramezo.banking.PaymentHistoryValue;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultDeleteHelper implements DeleteHelper
{
    private static final Log LOG = Log.getLogger(DefaultDeleteHelper.class);


    @Override
    public void delete(MitgliedsErweiterung me)
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            if(me instanceof DienstgradErweiterung)
            {
                DienstgradErweiterung derw = (DienstgradErweiterung) me;
                VList<DienstgradVerleihung> list = derw.getDienstgradVerleihungen();
                // Walks backwards so removing the current element does not shift indexes still to
                // be visited; each award goes from storage and from the list.
                for(int i = list.size() - 1; i >= 0; i--)
                {
                    DienstgradVerleihung obj = list.get(i);
                    em.delete(obj);
                    list.remove(obj);
                }
                // Marking deleted ends the helper loop in AutoDeleteMitglieder, so no later helper
                // runs for this extension.
                me.setDeleted(true);
            }
            else if(me instanceof LehrgangsErweiterung)
            {
                LehrgangsErweiterung lerw = (LehrgangsErweiterung) me;
                VList<LehrgangsTeilnahme> list = lerw.getLehrgangsteilnahmen();
                for(int i = list.size() - 1; i >= 0; i--)
                {
                    LehrgangsTeilnahme obj = list.get(i);
                    em.delete(obj);
                    list.remove(obj);
                }
                me.setDeleted(true);
            }
            else if(me instanceof BeitragsErweiterung)
            {
                BeitragsErweiterung berw = (BeitragsErweiterung) me;
                // The debit note is read before berw.delete().
                DebitNote lastschrift = berw.getLastschrift();
                berw.delete();
                em.store(berw);
                // Selects payment history entries whose current debit note is this extension's
                // debit note.
                List<PaymentHistoryValue> phistory = em.getByConditionAsList(PaymentHistoryValue.class, "currentdebitnote_id='" + lastschrift.getId() + "'", Integer.MAX_VALUE);
                // Gathers each entry's current and earlier debit note plus the extension's own, so
                // a note named by several entries is deleted only once by equals.
                Set<DebitNote> debitNotes = new HashSet<>();
                for(PaymentHistoryValue ph : phistory)
                {
                    em.delete(ph);
                    debitNotes.add(ph.getCurrentDebitNote());
                    debitNotes.add(ph.getDebitNote());
                }
                debitNotes.add(lastschrift);
                for(DebitNote dn : debitNotes)
                {
                    em.delete(dn);
                }
                
            }
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            LOG.error("", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
    }
}
