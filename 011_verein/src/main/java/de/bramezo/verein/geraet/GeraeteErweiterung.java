/*
 * Abstract base for objects attached to a Geraet, each with its own GUID, which alone decides
 * equals and hashCode. The back-reference to the owning device is set through setGeraet and kept
 * out of validation collection by annotation. Subclasses such as PruefungsErweiterung need it set
 * before they read device data. newIdentity replaces the id, and subclasses extend it.
 */
package de.bramezo.verein.geraet;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;

public abstract class GeraeteErweiterung extends AbstractValidateableObjectContainer
{
    private static final long serialVersionUID = 3410177061126034226L;
    private GUID id = new GUID();

    @ExcludeFromCollectingValidateables
    private Geraet geraet;

    public boolean equals( Object obj )
    {
        if(this == obj)
        {
            return true;
        }
        if(obj instanceof GeraeteErweiterung)
        {
            GeraeteErweiterung erw = (GeraeteErweiterung) obj;
            return erw.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }

    public Geraet getGeraet()
    {
        return geraet;
    }

    public void setGeraet( Geraet geraet )
    {
        this.geraet = geraet;
    }

    public GUID getId()
    {
        return id;
    }

    public void newIdentity()
    {
        id = new GUID();
    }

}
