/*
 * Holds the members grouped under one exclusion reason, whose display text is looked up from the
 * localizer using the type key. The member list sits in a VList so it takes part in validation. An
 * annotation excludes it from automatic collection, and getValidateableObjectsForCollector adds it
 * back explicitly. add skips members that contains already reports, so the list keeps no
 * duplicates by that test.
 */
package de.bramezo.verein.exclude;

import de.bramezo.util.GUID;
import de.bramezo.util.Localizer;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.Mitglied;

import java.util.ArrayList;
import java.util.List;

public class ExcludeList extends AbstractValidateableObjectContainer
{
    private GUID id = new GUID();

    /**
     * Ausscheidungsgrund
     */
    private String type;

    @ExcludeFromCollectingValidateables
    private VList<Mitglied> mitglieder = new VList<Mitglied>();

    public ExcludeList()
    {
        // Gives the VList an empty backing list before the first add, contains or remove call.
        mitglieder.setValue(new ArrayList<>());
        mitglieder.apply(false);
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(mitglieder);
        return list;
    }

    public String getName()
    {
        // The key is built from type, e.g. type "X" gives "ExcludeList.X.text"; a null type yields
        // "ExcludeList.null.text" through string concatenation.
        return Localizer.getStringGlobally("ExcludeList." + type + ".text");
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public VList<Mitglied> getMitglieder()
    {
        return mitglieder;
    }

    public void add(Mitglied m)
    {
        if(mitglieder.contains(m))
        {
            return;
        }
        mitglieder.add(m);
    }

    public void remove(Mitglied m)
    {
        mitglieder.remove(m);
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
