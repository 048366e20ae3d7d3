/*
 * Singleton that completes a Geraet's extension list from the plugin registry. Each class named in
 * an "erweiterung" element of the geraet extension point is matched against the attached
 * extensions, then looked up in the database by the Geraet id, and finally created fresh and
 * linked to the Geraet. Classes that are already present are skipped, so repeated calls add
 * nothing for them.
 */
package de.bramezo.verein.persistence;

import de.bramezo.opa.EntityManager;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.GeraeteErweiterung;

import java.util.List;

public class GeraetDAO
{
    /**
     * Eagerly created; the private constructor prevents any other instance.
     */
    private static GeraetDAO instance = new GeraetDAO();
    
    private GeraetDAO()
    {
    }

    public static GeraetDAO getInstance()
    {
        return instance;
    }

    /**
     * Makes sure the Geraet holds one instance of every registered extension class:
     * an already attached one, else one loaded from the database, else a new one.
     */
    public void loadErweiterungen(Geraet geraet) throws Exception
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint("de.bramezo.verein.geraet");
        // This is the Geraet's own list, modified in place so the caller sees additions through
        // the Geraet.
        List<GeraeteErweiterung> erweiterungen = geraet.getErweiterungen();
        // If no extension point is registered, nothing is added.
        if(epoint != null)
        {
            List<Extension> extensions = epoint.getExtensions();
            for(Extension ext : extensions)
            {
                List<Element> elements = ext.getXml().selectElements("erweiterung");
                for(Element el : elements)
                {
                    // Class.forName throws when the class is unknown, ending the method; earlier
                    // additions remain in the list.
                    Class clazz = Class.forName(el.getAttribute("class"));
                    GeraeteErweiterung erweiterung = null;
                    for(int i = 0; i < erweiterungen.size(); i++)
                    {
                        GeraeteErweiterung erw = erweiterungen.get(i);
                        // Requires an exact class match, so a subclass instance is not treated as
                        // present.
                        if(erw.getClass().equals(clazz))
                        {
                            erweiterung = erw;
                            break;
                        }
                    }
                    if(erweiterung == null)
                    {
                        EntityManager em = EntityManager.getDefaultEntityManager();
                        // Closing in finally ends the transaction even if the query fails.
                        em.startTransaction();
                        try
                        {
                            // Selects the row of this extension class whose geraet_id column
                            // equals the Geraet's id.
                            erweiterung = (GeraeteErweiterung) em.getByCondition(clazz, "geraet_id='" + geraet.getId() + "'", Integer.MAX_VALUE);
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
                        // Only runs when neither the list nor the database had an instance; it
                        // needs an accessible no-argument constructor, and setGeraet ties the new
                        // extension to this Geraet.
                        erweiterung = (GeraeteErweiterung) clazz.newInstance();
                        erweiterung.setGeraet(geraet);
                        erweiterungen.add(erweiterung);
                    }
                }
            }
        }
    }
}
