/*
 * Field accessor that stores a rule object as XML text. getValue serializes the field's rule for
 * storage, and setValue rebuilds an object from the stored text before assigning it. Each call
 * builds its own serializer with the same converters, so both directions read and write the same
 * form. An IOException in either direction becomes an IllegalStateException that names the owning
 * object.
 */
package de.bramezo.verein.persistence;

import de.bramezo.authentication.rcp.replication.GUIDConverter;
import de.bramezo.authentication.rcp.replication.ValidateableObjectConverter;
import de.bramezo.opa.accessors.FieldAccessor;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.replication.DienstgradConverter;
import de.bramezo.verein.replication.LehrgangsConverter;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;

/**
 * Stores the rule tree of a Dienstgrad or Lehrgang as XML text. The courses and ranks a rule names
 * are written by their id and read from the database again.
 */
public class RuleAccessor extends FieldAccessor
{
    @Override
    public Class<?> getType()
    {
        // The column is text, whatever type the field itself holds.
        return String.class;
    }

    @Override
    public Object getValue(Object object)
    {
        Object rule = super.getValue(object);
        try
        {
            // A missing rule stays null instead of being serialized.
            return rule == null ? null : createSerializer().serialize(rule);
        }
        catch (IOException ex)
        {
            throw new IllegalStateException("Unable to serialize rule of " + object, ex);
        }
    }

    @Override
    public void setValue(Object object, Object value)
    {
        try
        {
            // The stored value must be a String. A null value is assigned as null without
            // rebuilding.
            super.setValue(object, value == null ? null : createSerializer().rebuild((String) value));
        }
        catch (IOException ex)
        {
            throw new IllegalStateException("Unable to rebuild rule of " + object, ex);
        }
    }

    /**
     * Shared by both directions so that writing and reading always use the same converter set. A
     * converter added on one side only would leave stored rules unreadable.
     */
    private XMLSerializer createSerializer()
    {
        XMLSerializer serializer = new XMLSerializer(false);
        serializer.registerConverter(GUID.class, new GUIDConverter());
        serializer.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
        serializer.registerConverter(Lehrgang.class, new LehrgangsConverter());
        serializer.registerConverter(Dienstgrad.class, new DienstgradConverter());
        return serializer;
    }
}
