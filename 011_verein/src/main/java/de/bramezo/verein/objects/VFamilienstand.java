/*
 * Validatable value holder typed to Familienstand, passing that class to the base type.
 */
package de.bramezo.verein.objects;

import de.bramezo.validation.AbstractValidateableObject;

public class VFamilienstand extends AbstractValidateableObject<Familienstand>
{
    public VFamilienstand()
    {
        super(Familienstand.class);
    }
}
