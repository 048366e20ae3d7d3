/*
 * Holds one Inventur record with a date, a comment and a closed flag, identified by a GUID, and
 * loads its InventurItem rows from the default EntityManager on demand. The three value fields go
 * to the validation collector but the id does not. equals and hashCode both use only the id, so
 * two instances with the same GUID behave as the same key in sets and maps.
 */
package de.bramezo.verein.inventur;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class Inventur extends AbstractValidateableObjectContainer
{
    private static final Log LOG = Log.getLogger(Inventur.class);

    /**
     * Each instance gets a fresh GUID, and getItems matches rows against it.
     */
    private GUID id = new GUID();
    private VDate datum = new VDate();
    private VString kommentar = new VString();
    private VBoolean abgeschlossen = new VBoolean();

    public GUID getId()
    {
        return id;
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        return super.getValidateableObjectContainersForCollector(recursive);
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        // Extends the base class list instead of building a new one, so anything the base
        // contributes is kept.
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();

        list.add(datum);
        list.add(kommentar);
        list.add(abgeschlossen);
        return list;
    }

    public VDate getDatum()
    {
        return datum;
    }

    public VString getKommentar()
    {
        return kommentar;
    }

    public VBoolean getAbgeschlossen()
    {
        return abgeschlossen;
    }

    /**
     * Runs the query in its own transaction and returns every InventurItem whose inventur_id
     * equals this id; Integer.MAX_VALUE sets no practical cap on the count. If the query or the
     * close fails, the transaction is rolled back and null is returned, so callers must expect
     * null as well as an empty list. A failing rollback is only logged.
     */
    public List<InventurItem> getItems()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        List<InventurItem> items = null;
        try
        {
            em.startTransaction();
            items = em.getByConditionAsList(InventurItem.class, "inventur_id='"+id+"'", Integer.MAX_VALUE);
            em.closeTransaction();
        }
        catch (PersistenceException e)
        {
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }

        return items;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        boolean eq = false;
        if(obj instanceof Inventur == true)
        {
            eq = getId().equals(((Inventur)obj).getId());
        }
        return eq;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }
}
