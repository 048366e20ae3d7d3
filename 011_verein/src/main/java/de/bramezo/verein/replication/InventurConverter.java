/*
 * Reference converter for Inventur that gives the class to AbstractReferenceConverter and returns
 * each instance's GUID from getId after casting it.
 */
package de.bramezo.verein.replication;

import de.bramezo.authentication.rcp.replication.AbstractReferenceConverter;
import de.bramezo.util.GUID;
import de.bramezo.verein.inventur.Inventur;

public class InventurConverter extends AbstractReferenceConverter
{
    public InventurConverter()
    {
        super(Inventur.class);
    }

    @Override
    protected GUID getId(Object obj)
    {
        Inventur inventur = (Inventur) obj;
        return inventur.getId();
    }
}
