/*
 * Named, validatable group entity identified by a GUID generated at construction. Equality and
 * hash code depend only on the id, while compareTo sorts by name text. Two groups with equal names
 * therefore compare as 0 but are not equal. The name is added to the objects gathered for
 * validation.
 */
package de.bramezo.verein.objects;

import de.bramezo.util.GUID;
import de.bramezo.util.HasId;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class Gruppe extends AbstractValidateableObjectContainer implements HasId<GUID>, HasVName, Comparable<Gruppe>
{
    /**
     * A new GUID is created per instance, and no setter exists here, so identity does not change
     * after construction.
     */
    private GUID id = new GUID();
    private VString name = new VString(100);

    @Override
    public int compareTo(Gruppe o)
    {
        // Plain String comparison of the name values; both names must be set.
        return getName().getValue().compareTo(o.getName().getValue());
    }
    

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        // Extends the base collection in place so that validation reaches the name.
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(name);
        return list;
    }

    public VString getName()
    {
        return name;
    }
    
    @Override
    public String toString()
    {
        return getName().getValue() + "; " + id;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj instanceof Gruppe)
        {
            Gruppe value = (Gruppe) obj;
            return value.id.equals(id);
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public GUID getId()
    {
        return id;
    }
}
