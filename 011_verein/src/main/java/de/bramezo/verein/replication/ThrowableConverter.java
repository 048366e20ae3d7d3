/*
 * Implements the remote-call parameter converter with both directions returning null, whatever the
 * argument.
 */
package de.bramezo.verein.replication;

import de.bramezo.remotecall.ParameterConverter;

public class ThrowableConverter implements ParameterConverter
{

    public Object toSerializeableObject(Object obj)
    {
        return null;
    }

    public Object fromSerializeableObject(Object obj)
    {
        return null;
    }

}
