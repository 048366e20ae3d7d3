/*
 * Describes a rank by GUID, name and an optional Rule. Only the name goes to the validation
 * collector, and equals and hashCode use the id alone. createDummy builds a deleted placeholder
 * for a known id, which then equals any live rank with that id.
 */
package de.bramezo.verein.dienstgrad;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;
import de.bramezo.verein.rules.Rule;

import java.util.List;

public class Dienstgrad extends AbstractValidateableObjectContainer implements Comparable<Dienstgrad>
{
    private static final long serialVersionUID = 2476291318883572324L;
    private GUID id = new GUID();
    private VString name = new VString(100);
    private Rule rule;

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(name);
        return list;
    }

    public GUID getId()
    {
        return id;
    }

    public VString getName()
    {
        return name;
    }

    public String toString()
    {
        // Prints the class name, the name value and the GUID's own string form, separated by
        // semicolons.
        return Dienstgrad.class.getSimpleName() + "; " + getName().getValue() + "; " + getId();
    }

    public Rule getRule()
    {
        return rule;
    }

    public void setRule(Rule rule)
    {
        this.rule = rule;
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj instanceof Dienstgrad)
        {
            Dienstgrad value = (Dienstgrad) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    public int hashCode()
    {
        return getId().hashCode();
    }

    public int compareTo(Dienstgrad o)
    {
        // Sorts by name with String.compareTo, independent of the id that equals uses.
        return getName().getValue().compareTo(o.getName().getValue());
    }

    public static Dienstgrad createDummy(GUID id)
    {
        Dienstgrad dg = new Dienstgrad();
        // Replaces the fresh GUID from the field initializer, so the dummy's equals and hashCode
        // match the real rank with this id.
        dg.id = id;
        dg.setDeleted(true);
        return dg;
    }
}
