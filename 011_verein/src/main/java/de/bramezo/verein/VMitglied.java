/*
 * Validateable value wrapper holding a Mitglied; it passes that class to its generic base.
 */
package de.bramezo.verein;

import de.bramezo.validation.AbstractValidateableObject;

public class VMitglied extends AbstractValidateableObject<Mitglied>
{

    private static final long serialVersionUID = -2025232734532557682L;

    public VMitglied()
    {
        super(Mitglied.class);
    }

}
