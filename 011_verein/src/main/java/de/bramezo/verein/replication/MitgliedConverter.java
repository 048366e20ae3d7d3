/*
 * Converts Mitglied members for the replication XML serializer. The document root is written field
 * by field by the inherited converter, and any nested Mitglied is written only as its GUID id
 * attribute. Rebuilding such an id fetches the already stored member from the local database
 * instead of creating a new object. Unlike the BeitragsArt and MitgliedsErweiterung converters, it
 * writes and reads no __ref attributes.
 */
package de.bramezo.verein.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.DataNotAvailableException;
import de.bramezo.util.GUID;
import de.bramezo.verein.Mitglied;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public class MitgliedConverter extends DefaultConverter
{
    @Override
    public Element serialize(Element parent, Object obj) throws IOException
    {
        if(parent.getDocument().getRootElement() == parent)
        {
            super.serialize(parent, obj);
        }
        else
        {
            Mitglied mitglied = (Mitglied) obj;
            parent.addAttribute("id", mitglied.getId().toString());
        }
        return parent;
    }

    @Override
    public Object rebuild(Object parent, Element element) throws IOException
    {
        Object object = null;
        if(element.attributeValue("id") != null)
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                try
                {
                    // The lookup runs in its own short transaction on the default entity manager.
                    // A missing row throws DataNotAvailableException naming the GUID, and the
                    // finally block closes the transaction on both paths.
                    object = em.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE,
                                new Object[] { GUID.fromString(element.attributeValue("id")) });
                    if(object == null)
                    {
                        throw new DataNotAvailableException("Mitglied noch nicht repliziert:"
                                        + GUID.fromString(element.attributeValue("id")));
                    }
                }
                finally
                {
                    em.closeTransaction();
                }
            }
            catch (PersistenceException e)
            {
                throw new IOException("Unable to rebuild Mitglied", e);
            }
        }
        else
        {
            object = super.rebuild(parent, element);
        }
        return object;
    }

    /**
     * Delegates field rebuilding to the superclass without change.
     */
    @Override
    protected void rebuildField(Object obj, Element fieldElement) throws SecurityException, NoSuchFieldException,
                    ClassNotFoundException, IOException, IllegalArgumentException, IllegalAccessException
    {
        super.rebuildField(obj, fieldElement);
    }
}
