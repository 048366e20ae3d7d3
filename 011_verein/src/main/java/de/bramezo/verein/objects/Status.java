/*
 * Named, validatable status entity whose identity is a GUID generated per instance. Equals and
 * hashCode compare only that id, whereas compareTo orders by the name string. Two statuses with
 * the same name thus compare as 0 without being equal. Its name joins the base container's
 * validateable objects, and the container lookup is passed through unchanged.
 */
package de.bramezo.verein.objects;

import de.bramezo.util.GUID;
import de.bramezo.util.HasId;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class Status extends AbstractValidateableObjectContainer implements HasId<GUID>, HasVName, Comparable<Status>
{
    private GUID id = new GUID();
    private VString name = new VString(100);

    /**
     * Only delegates, keeping the base behaviour and passing the recursive flag through as given.
     */
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        return super.getValidateableObjectContainersForCollector(recursive);
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        // Adds the name to the base list so it is validated with everything the base class already
        // collects.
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
        if(obj instanceof Status)
        {
            Status value = (Status) obj;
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

    @Override
    public int compareTo(Status o)
    {
        // Compares the name values as Strings, so both must be non-null.
        return getName().getValue().compareTo(o.getName().getValue());
    }
}
