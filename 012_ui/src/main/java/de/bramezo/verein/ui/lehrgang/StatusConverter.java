/*
 * Converts Status objects to and from XML for the serializer. serialize writes only the status id
 * as an attribute. rebuild looks the status up by that id in the default entity manager, so the
 * status must exist in the database when rebuilding.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.util.GUID;
import de.bramezo.verein.objects.Status;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

class StatusConverter extends DefaultConverter {
    private static final Log LOG = Log.getLogger(StatusConverter.class);

    @Override
    public Element serialize(Element element, Object obj) throws IOException {
        Status status = (Status)obj;
        // Only the id is written; everything else comes back from the database in rebuild.
        element.addAttribute("id", status.getId().toString());
        return element;
    }
    
    @Override
    public Object rebuild(Object parent, Element element) throws IOException {
        Status status = null;
        String sid = element.attributeValue("id");
        EntityManager em = EntityManager.getDefaultEntityManager();
        // Tracks whether a transaction is still open, so finally closes it only when something
        // failed between start and close.
        boolean open = false;
        try {
            em.startTransaction();
            open = true;
            GUID id = GUID.fromString(sid);
            status = (Status)em.getByPrimaryKey(Status.class, id);
            open = false;
            em.closeTransaction();
        } catch (PersistenceException e) {
            LOG.error("", e);
            // Persistence errors are rethrown as IOException carrying the id, so the serializer's
            // caller sees which status failed.
            throw new IOException("Status " + sid + " could not be loaded", e);
        } finally {
            if (open) {
                try {
                    em.closeTransaction();
                } catch (Exception e) {
                    // A failure while closing is only logged, so it cannot replace the IOException
                    // already being thrown.
                    LOG.error("", e);
                }
            }
        }
        return status;
    }

}
