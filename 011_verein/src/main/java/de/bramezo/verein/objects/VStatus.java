package de.bramezo.verein.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * Validatable value holder typed to Status, passing its class to the base.
 */
public class VStatus extends AbstractValidateableObject<Status>
{
    public VStatus()
    {
        super(Status.class);
    }
}
