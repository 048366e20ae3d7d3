/*
 * Names a target group by a GUID and a short name; the name is the only field handed to the
 * validation collector.
 */
package de.bramezo.verein.dienst;

import de.bramezo.util.GUID;
import de.bramezo.util.HasId;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class Zielgruppe extends AbstractValidateableObjectContainer implements HasVName, HasId<GUID>,
        Comparable<Zielgruppe>
{
    private static final long serialVersionUID = 7766859570284537697L;
    private GUID id = new GUID();
    private VString name = new VString(20);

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

    public boolean equals(Object obj)
    {
        // Two Zielgruppe objects are equal when their ids match, whatever their names; hashCode
        // follows the same id.
        if(this == obj)
            return true;
        if(obj instanceof Zielgruppe)
        {
            Zielgruppe value = (Zielgruppe) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    public int hashCode()
    {
        return getId().hashCode();
    }

    public int compareTo(Zielgruppe o)
    {
        // Orders by the name's string value with String.compareTo, which is case sensitive. Two
        // groups with the same name compare as 0 yet stay unequal under equals.
        return getName().getValue().compareTo(o.getName().getValue());
    }
}
