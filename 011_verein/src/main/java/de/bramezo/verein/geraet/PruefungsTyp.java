/*
 * Defines one kind of recurring test with a name, description and interval, compared by GUID alone
 * in equals and hashCode. Its three wrappers go to the validation collector as objects, and it
 * adds no nested containers beyond its superclass's. Geraet lists which types apply to a device,
 * and PruefungsErweiterung.getNextProbe reads the interval as a number of months.
 */
package de.bramezo.verein.geraet;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.HasVName;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VString;

import java.util.List;

public class PruefungsTyp extends AbstractValidateableObjectContainer implements HasVName
{
    private static final long serialVersionUID = 1071547762493933063L;

    private GUID id = new GUID();

    private VString name = new VString(50);

    private VString beschreibung = new VString(500);

    /**
     * getNextProbe adds this value in months to the last test or purchase date; a value of 12 puts
     * the next test one year later.
     */
    private VInteger intervall = new VInteger(12, 0, Integer.MAX_VALUE);

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector( boolean recursive )
    {
        return super.getValidateableObjectContainersForCollector(recursive);
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(name);
        list.add(beschreibung);
        list.add(intervall);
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

    public VInteger getInterval()
    {
        return intervall;
    }

    public VString getBeschreibung()
    {
        return beschreibung;
    }

    /**
     * Equal ids mean equal types, so separately loaded copies of one type match here, as in
     * Geraet's test type list and the type comparison in getLastProbe.
     */
    public boolean equals( Object obj )
    {
        if(this == obj)
        {
            return true;
        }
        if(obj instanceof PruefungsTyp)
        {
            PruefungsTyp value = (PruefungsTyp) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }
}
