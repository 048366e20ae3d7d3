/*
 * Reference converter for Dienstgrad: it passes the entity class to AbstractReferenceConverter and
 * reports each instance's GUID through getId, which casts its argument to Dienstgrad.
 */
package de.bramezo.verein.replication;

import de.bramezo.authentication.rcp.replication.AbstractReferenceConverter;
import de.bramezo.util.GUID;
import de.bramezo.verein.dienstgrad.Dienstgrad;

public class DienstgradConverter extends AbstractReferenceConverter
{
    public DienstgradConverter()
    {
        super(Dienstgrad.class);
    }

    @Override
    protected GUID getId(Object obj)
    {
        Dienstgrad dg = (Dienstgrad) obj;
        return dg.getId();
    }
}
