/*
 * Two localized sex constants with ids 1 and 2, built on AbstractNamedObject; getAll hands back
 * the instances the base helper collects for this class.
 */
package de.bramezo.verein.objects;

import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.Localizer;

import java.util.List;

public class Geschlecht extends AbstractNamedObject
{
    public static final Geschlecht MAENNLICH = new Geschlecht(1, "MAENNLICH");
    public static final Geschlecht WEIBLICH = new Geschlecht(2, "WEIBLICH");

    static 
    {
        System.out.println(MAENNLICH);
    }
    
    private Geschlecht()
    {
    }
    
    private Geschlecht(int id, String nameKey)
    {
        super(id, nameKey);
    }
  
    /**
     * Looks up the key in the same localization resource that Familienstand uses.
     */
    @Override
    protected String getString(String key)
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
        return localizer.getString(key);
    }
    
    public static List<Geschlecht> getAll()
    {
        return getAll(Geschlecht.class);
    }
}
