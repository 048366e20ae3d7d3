/*
 * Records one function held by a member over a period with start and end dates, as a validateable
 * container. Validation collects the function wrapper and both dates as objects, and the
 * function's current value as a nested container. The member reference stays out of both lists.
 * There are no setters; callers change an entry through the V objects its getters return.
 */
package de.bramezo.verein.funktionen;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VDate;
import de.bramezo.verein.VMitglied;
import de.bramezo.verein.objects.VFunktion;

import java.util.List;

public class FunctionHistoryEntry extends AbstractValidateableObjectContainer
{
    private VFunktion funktion = new VFunktion();
    private GUID id = new GUID();
    private VDate start = new VDate();
    private VDate ende = new VDate();

    @ExcludeFromCollectingValidateables
    private VMitglied mitglied = new VMitglied();

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector( boolean recursive )
    {
        // Adds whatever the VFunktion holds at the moment of collection, so that object's own
        // fields are validated as a nested container.
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(funktion.getValue());
        return list;
    }
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(funktion);
        list.add(start);
        list.add(ende);
        return list;
    }
    
    public VFunktion getFunktion()
    {
        return funktion;
    }
    public GUID getId()
    {
        return id;
    }
    public VDate getStart()
    {
        return start;
    }
    public VDate getEnd()
    {
        return ende;
    }
    public VMitglied getMitglied()
    {
        return mitglied;
    }
}
