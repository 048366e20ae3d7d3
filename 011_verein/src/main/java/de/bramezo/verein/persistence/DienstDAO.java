/*
 * Singleton that completes a Dienst's extension list from the plugin registry. For each class
 * named in an "erweiterung" element of the dienst extension point, it reuses an attached instance
 * of exactly that class, else loads one from the database by the Dienst id, else creates a new one
 * linked to the Dienst. A class already present causes no change, so repeated calls add nothing
 * for it.
 */
package de.bramezo.verein.persistence;

import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.DienstErweiterung;

import java.util.List;

public class DienstDAO
{
    /**
     * Eagerly created; the private constructor keeps this the only instance.
     */
    private static DienstDAO instance = new DienstDAO();
    
    private DienstDAO()
    {
    }

    public static DienstDAO getInstance()
    {
        return instance;
    }

    /**
     * Makes sure the Dienst holds one instance of every registered extension class:
     * an already attached one, else one loaded from the database, else a new one.
     */
    public void loadErweiterungen(Dienst dienst) throws Exception
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint("de.bramezo.verein.dienst");
        // This is the Dienst's own list, changed in place, so additions are visible through the
        // Dienst afterwards.
        List<DienstErweiterung> erweiterungen = dienst.getErweiterungen();
        // Without a registered extension point, the list is left as it was.
        if(epoint != null)
        {
            List<Extension> extensions = epoint.getExtensions();
            for(Extension ext : extensions)
            {
                List<Element> elements = ext.getXml().selectElements("erweiterung");
                for(Element el : elements)
                {
                    // Class.forName throws if the named class cannot be found, which ends the
                    // method; extensions added before that point stay in the list.
                    Class clazz = Class.forName(el.getAttribute("class"));
                    DienstErweiterung erweiterung = null;
                    for(int i = 0; i < erweiterungen.size(); i++)
                    {
                        DienstErweiterung erw = erweiterungen.get(i);
                        // An exact class match is required, so an instance of a subclass does not
                        // count as present.
                        if(erw.getClass().equals(clazz))
                        {
                            erweiterung = erw;
                            break;
                        }
                    }
                    if(erweiterung == null)
                    {
                        EntityManager em = EntityManager.getDefaultEntityManager();
                        // The transaction is closed in finally, so it also ends when the query
                        // throws.
                        em.startTransaction();
                        try
                        {
                            // Queries the row of this extension class whose dienst_id column
                            // equals the Dienst's id.
                            erweiterung = (DienstErweiterung) em.getByCondition(clazz, "dienst_id='" + dienst.getId() + "'", Integer.MAX_VALUE);
                        }
                        finally
                        {
                            em.closeTransaction();
                        }
                        if(erweiterung != null)
                        {
                            erweiterungen.add(erweiterung);
                        }
                    }
                    if(erweiterung == null)
                    {
                        // Reached only when neither the list nor the database yielded an instance;
                        // newInstance needs an accessible no-argument constructor, and setDienst
                        // links the new extension to its owner.
                        erweiterung = (DienstErweiterung) clazz.newInstance();
                        erweiterung.setDienst(dienst);
                        erweiterungen.add(erweiterung);
                    }
                }
            }
        }
    }
}
