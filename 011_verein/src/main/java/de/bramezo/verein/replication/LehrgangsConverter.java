/*
 * Reference converter for Lehrgang that gives the class to AbstractReferenceConverter and returns
 * each instance's GUID from getId after casting it.
 */
package de.bramezo.verein.replication;

import de.bramezo.authentication.rcp.replication.AbstractReferenceConverter;
import de.bramezo.util.GUID;
import de.bramezo.verein.lehrgang.Lehrgang;

public class LehrgangsConverter extends AbstractReferenceConverter
{
    public LehrgangsConverter()
    {
        super(Lehrgang.class);
    }

    @Override
    protected GUID getId(Object obj)
    {
        Lehrgang lg = (Lehrgang) obj;
        return lg.getId();
    }
}
