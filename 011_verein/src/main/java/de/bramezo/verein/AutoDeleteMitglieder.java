/*
 * Runs as a background task that waits for the runtime update to finish and then deletes members
 * whose death or exit lies more than the configured number of months back. It then deletes member
 * extensions that still hang on deleted members. Each phase uses its own transaction on the
 * default entity manager, so a failure in the first is logged and rolled back without stopping the
 * second. Every change holds the object lock keyed by the member's cache key.
 */
package de.bramezo.verein;

import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.update.RuntimeUpdate;
import de.bramezo.util.rcp.ObjectLock;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.persistence.MitgliedDAO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AutoDeleteMitglieder implements Runnable
{
    private static final Log LOG = Log.getLogger(AutoDeleteMitglieder.class);

    @Override
    public void run()
    {
        // Polls once a second; an interrupt is only logged and waiting goes on, so nothing is
        // deleted before the update flag is set.
        while(RuntimeUpdate.finished == false)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
                LOG.debug("", e);
            }

        }
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            Verein verein = em.getByCondition(Verein.class, "", Integer.MAX_VALUE);
            // Stays zero when no club record or month setting exists, which skips member deletion
            // while extension cleanup still runs.
            int monate = 0;
            if(verein != null && verein.getAutoDeleteMonth().isNotNull())
                monate = verein.getAutoDeleteMonth().getValue();
            if(monate > 0)
            {
                //Löschen aller Mitglieder, die mehr als monate/x austritt haben. 
                ConditionGroup cgroup = new ConditionGroup();
                // Matches members not yet deleted that have a death date or an exit date; the
                // nested OR group needs at least one of them.
                Condition con = new Condition(null, "deleted", Operator.EQUALS, false);
                cgroup.addCondition(con);
                ConditionGroup orGroup = new ConditionGroup(ConditionGroup.Operator.OR);
                cgroup.addGroup(orGroup);
                con = new Condition(null, "verstorbenAm", Operator.NOT_NULL, "");
                orGroup.addCondition(con);
                con = new Condition(null, "austrittsdatum", Operator.NOT_NULL, "");
                orGroup.addCondition(con);
                ComplexCondition ccon = new ComplexCondition(em, Mitglied.class);
                ccon.setConditions(cgroup);
                List<Mitglied> items = em.getByComplexCondition(ccon);
                for(int im = 0; im < items.size(); im++)
                {
                    Mitglied m = items.get(im);
                    // The death date wins over the exit date; the query only returns members with
                    // one of the two set.
                    Date date = m.getVerstorbenAm().getValue();
                    if(date == null)
                        date = m.getAustrittsdatum().getValue();
                    Calendar cal = Calendar.getInstance();
                    // The cutoff is now minus the configured months: with 6 months, a member who
                    // left 8 months ago is before it and deleted, one who left 3 months ago is
                    // kept.
                    cal.add(Calendar.MONTH, -monate);
                    if(cal.getTimeInMillis() > date.getTime())
                    {
                        ObjectLock.getInstance().lock(em.getCacheKey(m));
                        try
                        {
                        // Whether non-deleted function history entries exist is handed to delete
                        // as its flag.
                        List<FunctionHistoryEntry> history = getHistory(em, m);
                        //-- load extensions!                        
                        MitgliedDAO.getInstance().loadErweiterungen(m);
                        m.delete(history.size() > 0);
                        // Nothing is committed before closeTransaction, so any exception in this
                        // loop rolls back every member deletion of this run.
                        em.store(m, 0);
                        }
                        finally
                        {
                        ObjectLock.getInstance().unlock(em.getCacheKey(m), false);
                        }
                    }
                }
            }
            em.closeTransaction();
        }
        catch(Exception e)
        {
            LOG.error("", e);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
        // Runs even when member deletion failed or was skipped, so extensions of members deleted
        // in earlier runs are cleaned up too.
        deleteErweiterungen();
    }

    /**
     * Finds non-deleted extensions whose member is marked deleted, runs the delete helpers on each
     * and stores it with full depth, rolling back all of them on the first exception.
     */
    private void deleteErweiterungen()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            ConditionGroup cgroup = new ConditionGroup();
            Condition con = new Condition(null, "deleted", Operator.EQUALS, false);
            cgroup.addCondition(con);
            con = new Condition("mitglied", "deleted", Operator.EQUALS, true);
            cgroup.addCondition(con);

            ComplexCondition ccon = new ComplexCondition(em, MitgliedsErweiterung.class);
            ccon.setDepth(Integer.MAX_VALUE);
            ccon.setConditions(cgroup);
            String[] paths = {"mitglied"};
            ccon.setPaths(paths);
            List<MitgliedsErweiterung> items = em.getByComplexCondition(ccon);
            for(int im = 0; im < items.size(); im++)
            {
                MitgliedsErweiterung me = items.get(im);
                // Locks on the member's key, the same key the member phase uses, not on the
                // extension itself.
                String cacheKey = em.getCacheKey(me.getMitglied());
                ObjectLock.getInstance().lock(cacheKey);
                try
                {
                deleteErweiterung(me);
                em.store(me, Integer.MAX_VALUE);
                }
                finally
                {
                ObjectLock.getInstance().unlock(cacheKey, false);
                }
            }
            em.closeTransaction();
        }
        catch(Exception e)
        {
            LOG.error("", e);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
    }
    
    /**
     * Creates each helper from the class attribute of the extension's deleteHelper element and
     * stops once the extension reports itself deleted; a missing element or class throws to the
     * caller.
     */
    private void deleteErweiterung(MitgliedsErweiterung me) throws Exception
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(Constants.DELETE_MITGLIED_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        for(int i = 0; i < extensions.size() && me.isDeleted() == false; i++)
        {
            Extension ext = extensions.get(i);
            Element el = ext.getXml().selectSingleElement("deleteHelper");
            String classname = el.getAttribute("class");
            DeleteHelper deleteHelper = (DeleteHelper) Class.forName(classname).newInstance();
            deleteHelper.delete(me);
        }
    }

    /**
     * Returns the non-deleted function history entries that reference the given member.
     */
    private List<FunctionHistoryEntry> getHistory(EntityManager em, Mitglied m) throws PersistenceException
    {
        ConditionGroup cgroup = new ConditionGroup();
        Condition con = new Condition(null, "mitglied", Operator.EQUALS, m);
        cgroup.addCondition(con);
        con = new Condition(null, "deleted", Operator.EQUALS, false);
        cgroup.addCondition(con);
        ComplexCondition ccon = new ComplexCondition(em, FunctionHistoryEntry.class);
        ccon.setConditions(cgroup);
        return em.getByComplexCondition(ccon);
    }
}
