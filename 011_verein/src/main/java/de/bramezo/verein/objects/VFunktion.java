package de.bramezo.verein.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * Validatable value holder typed to Funktion, giving its class to the base type.
 */
public class VFunktion extends AbstractValidateableObject<Funktion>
{
    public VFunktion()
    {
        super(Funktion.class);
    }

}
