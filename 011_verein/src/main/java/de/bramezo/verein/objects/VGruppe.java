package de.bramezo.verein.objects;

import de.bramezo.validation.AbstractValidateableObject;

/**
 * Validatable value holder typed to Gruppe, handing its class to the base.
 */
public class VGruppe extends AbstractValidateableObject<Gruppe>
{
    public VGruppe()
    {
        super(Gruppe.class);
    }

}
