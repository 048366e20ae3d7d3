/*
 * Abstract base for extra data attached to a member. Each extension is its own validateable
 * container with a GUID that alone decides equals and hashCode. It keeps a back reference to its
 * owning Mitglied, which is set through setMitglied.
 */
package de.bramezo.verein;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;

public abstract class MitgliedsErweiterung extends AbstractValidateableObjectContainer
{
    private static final long serialVersionUID = 1577563012034812242L;

    private GUID id = new GUID();
    
    /**
     * The annotation keeps the owning member out of what is collected from this extension.
     */
    @ExcludeFromCollectingValidateables
    private Mitglied mitglied;

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)return true;
        if(obj instanceof MitgliedsErweiterung)
        {
            MitgliedsErweiterung erw = (MitgliedsErweiterung) obj;
            return erw.getId().equals(getId());
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }
    
    public Mitglied getMitglied()
    {
        return mitglied;
    }

    public void setMitglied(Mitglied mitglied)
    {
        this.mitglied = mitglied;
    }

    public GUID getId()
    {
        return id;
    }

}
