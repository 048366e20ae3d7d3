/*
 * Defines four status values, each with a numeric id from 1 to 4 and a name key, and resolves
 * display text for keys through a Localizer. getAll returns what the base class gathers for this
 * class.
 */
package de.bramezo.verein.inventur;

import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.Localizer;

import java.util.List;

public class InventurItemStatus extends AbstractNamedObject
{
    public static InventurItemStatus UNBEKANNT = new InventurItemStatus(1, "UNBEKANNT");
    public static InventurItemStatus VORHANDEN = new InventurItemStatus(2, "VORHANDEN");
    public static InventurItemStatus DEFEKT = new InventurItemStatus(3, "DEFEKT");
    public static InventurItemStatus NICHT_VORHANDEN = new InventurItemStatus(4, "NICHT_VORHANDEN");

    /**
     * The constructor is public, so more instances than the four constants can be created.
     */
    public InventurItemStatus(int id, String nameKey)
    {
        super(id, nameKey);
    }

    protected String getString(String key)
    {
        // Display text for a key comes from the de.bramezo.verein localization bundle.
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
        return localizer.getString(key);
    }

    public final static List<InventurItemStatus> getAll()
    {
        return AbstractNamedObject.getAll(InventurItemStatus.class);
    }
}
