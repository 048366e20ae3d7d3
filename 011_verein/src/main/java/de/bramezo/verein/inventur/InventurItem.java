/*
 * Pairs one Inventur with one Geraet and records a status for that pairing, and the status is the
 * only value passed to the validation collector. Items are equal and hash by their own GUID but
 * sort by the Geraet's Bezeichnung. Two distinct items with the same name therefore compare as 0
 * while equals still tells them apart.
 */
package de.bramezo.verein.inventur;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.verein.geraet.Geraet;

import java.util.List;

public class InventurItem extends AbstractValidateableObjectContainer implements Comparable<InventurItem>
{
    private GUID id = new GUID();

    @ExcludeFromCollectingValidateables
    private Inventur inventur;
    @ExcludeFromCollectingValidateables
    private Geraet geraet;

    private VInventurItemStatus status = new VInventurItemStatus();

    /**
     * Stores both references as given, without checking them for null.
     */
    public InventurItem(Inventur inventur, Geraet geraet)
    {
        this.inventur = inventur;
        this.geraet = geraet;
    }

    private InventurItem()
    {
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        return super.getValidateableObjectContainersForCollector(recursive);
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(status);
        return list;
    }

    public GUID getId()
    {
        return id;
    }

    public Inventur getInventur()
    {
        return inventur;
    }

    public Geraet getGeraet()
    {
        return geraet;
    }

    public VInventurItemStatus getStatus()
    {
        return status;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        boolean eq = false;
        if(obj instanceof InventurItem == true)
        {
            eq = getId().equals(((InventurItem)obj).getId());
        }
        return eq;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }

    /**
     * Needs a non-null Geraet on both items. A null Bezeichnung counts as the empty string and
     * sorts before any name: null against "Axt" becomes "".compareTo("Axt"), which is negative.
     */
    @Override
    public int compareTo(InventurItem o)
    {
        String s1 = getGeraet().getBezeichnung().getValue();
        String s2 = o.getGeraet().getBezeichnung().getValue();
        if(s1 == null) s1 = "";
        if(s2 == null) s2 = "";
        return s1.compareTo(s2);
    }
}
