package de.bramezo.verein;

/**
 * Löscht die im Parameter übergebene Erweiterung und legt ggf. Objekte an. 
 */
public interface DeleteHelper
{
    /**
     * Löscht die im Parameter übergebene Erweiterung und legt ggf. Objekte an. 
     * Die Erweiterung muss nur gelöscht werden, wenn kein Objekt angelegt wird!
     */
    void delete(MitgliedsErweiterung me);

}
