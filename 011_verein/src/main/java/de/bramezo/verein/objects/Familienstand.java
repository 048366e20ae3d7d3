/*
 * Marital-status constants, each an AbstractNamedObject with a numeric id and a name key whose
 * display text comes from a localization bundle.
 */
package de.bramezo.verein.objects;

import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.Localizer;

import java.util.List;

public class Familienstand extends AbstractNamedObject
{
    /**
     * Ids run from 1 to 4, and each is paired with an upper-case name key handed to the base
     * constructor.
     */
    public static final Familienstand LEDIG = new Familienstand(1, "LEDIG");
    public static final Familienstand VERHEIRATET = new Familienstand(2, "VERHEIRATET");
    public static final Familienstand VERWITWET = new Familienstand(3, "VERWITWET");
    public static final Familienstand GESCHIEDEN = new Familienstand(4, "GESCHIEDEN");
    
    private Familienstand()
    {
    }
    
    private Familienstand(int id, String nameKey)
    {
        super(id, nameKey);
    }
  
    /**
     * Resolves a key against the verein localization resource, fetching the localizer again on
     * every call.
     */
    @Override
    protected String getString(String key)
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
        return localizer.getString(key);
    }
    
    public static List<Familienstand> getAll()
    {
        return getAll(Familienstand.class);
    }
    
    /**
     * The cast narrows the base-class lookup result to this type.
     */
    public static final Familienstand getByName(String name)
    {
        return (Familienstand) getByName(Familienstand.class, name);
    }

    public static void main(String[] args)
    {
        List<Geschlecht> list = Geschlecht.getAll();
        System.out.println(list);
    }
}
