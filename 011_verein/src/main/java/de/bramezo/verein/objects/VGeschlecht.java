package de.bramezo.verein.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * Validatable value holder typed to Geschlecht, passing that class to the base type.
 */
public class VGeschlecht extends AbstractValidateableObject<Geschlecht>
{
    public VGeschlecht()
    {
        super(Geschlecht.class);
    }
}
