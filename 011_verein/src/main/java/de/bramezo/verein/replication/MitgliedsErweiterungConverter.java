/*
 * Converts MitgliedsErweiterung records for the replication XML serializer. When the serializer
 * reports a non-negative reference for the record, it is written as a __ref number. The document
 * root gets full fields, and any other nested record gets only its GUID id. Rebuild reverses these
 * three forms: it resolves __ref through the serializer and id through the local database, and it
 * throws DataNotAvailableException for a record not stored there yet.
 */
package de.bramezo.verein.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.DataNotAvailableException;
import de.bramezo.util.GUID;
import de.bramezo.verein.MitgliedsErweiterung;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public class MitgliedsErweiterungConverter extends DefaultConverter
{
    @Override
    public Element serialize(Element parent, Object obj) throws IOException
    {
        int ref = getXMLSerializer().getReference(obj);
        if(ref >= 0)
        {
            parent.addAttribute("__ref", "" + ref);
            return parent;
        }
        if(parent.getDocument().getRootElement() == parent)
        {
            super.serialize(parent, obj);
        }
        else
        {
            MitgliedsErweiterung mitgliedserweiterung = (MitgliedsErweiterung) obj;
            parent.addAttribute("id", mitgliedserweiterung.getId().toString());
        }
        return parent;
    }

    public Object rebuild(Object parent, Element element) throws IOException 
    {
        
        // A __ref that is present but empty is ignored, so such an element falls through to the id
        // path or the field-based path.
        if(element.attributeValue("__ref") != null && element.attributeValue("__ref").length() > 0)
        {
            return getXMLSerializer().getObject(element.attributeValue("__ref"));
        }
        Object object = null;
        if(element.attributeValue("id") != null)
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                try
                {
                    // The key is parsed from the id attribute with GUID.fromString. The
                    // transaction is closed by finally whether the lookup succeeds, misses or
                    // throws.
                    object = em.getByPrimaryKey(MitgliedsErweiterung.class, Integer.MAX_VALUE, new Object[] { GUID.fromString(element.attributeValue("id")) });
                    if(object == null)
                    {
                        throw new DataNotAvailableException("BeitragsArt noch nicht repliziert");
                    }
                }
                finally
                {
                    em.closeTransaction();
                }
            }
            catch (PersistenceException e)
            {
                throw new IOException("Unable to rebuild MitgliedsErweiterung", e);
            }
        }
        else
        {
            object = super.rebuild(parent, element);
        }
        return object;
    }

}
