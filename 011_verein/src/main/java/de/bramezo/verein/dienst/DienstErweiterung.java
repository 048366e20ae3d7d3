/*
 * Base for add-ons attached to a Dienst, each with its own GUID and a back reference to its Dienst
 * that is excluded from the collected validateables.
 */
package de.bramezo.verein.dienst;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;

public abstract class DienstErweiterung extends AbstractValidateableObjectContainer
{
    private static final long serialVersionUID = 2599858457610799748L;
    private GUID id = new GUID();
    @ExcludeFromCollectingValidateables
    private Dienst dienst;

    public boolean equals(Object obj)
    {
        // Equality and hashCode use only the id, so two extensions are equal exactly when their
        // GUIDs are equal, whatever Dienst they point to.
        if(this == obj)
            return true;
        if(obj instanceof DienstErweiterung)
        {
            DienstErweiterung erw = (DienstErweiterung) obj;
            return erw.getId().equals(getId());
        }
        return false;
    }

    public int hashCode()
    {
        return getId().hashCode();
    }

    public Dienst getDienst()
    {
        return dienst;
    }

    public void setDienst(Dienst dienst)
    {
        this.dienst = dienst;
    }

    public GUID getId()
    {
        return id;
    }
}
