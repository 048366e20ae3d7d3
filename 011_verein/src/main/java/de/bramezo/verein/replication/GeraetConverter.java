/*
 * Reference converter for Geraet that gives the class to AbstractReferenceConverter and supplies
 * each instance's GUID, casting the argument to Geraet.
 */
package de.bramezo.verein.replication;

import de.bramezo.authentication.rcp.replication.AbstractReferenceConverter;
import de.bramezo.util.GUID;
import de.bramezo.verein.geraet.Geraet;

public class GeraetConverter extends AbstractReferenceConverter
{
    public GeraetConverter()
    {
        super(Geraet.class);
    }

    @Override
    protected GUID getId(Object obj)
    {
        Geraet g = (Geraet) obj;
        return g.getId();
    }
}
