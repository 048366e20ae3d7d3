/*
 * Validateable wrapper holding one Dienstart, which passes that class to the generic base.
 */
package de.bramezo.verein.dienst;

import de.bramezo.validation.AbstractValidateableObject;

public class VDienstart extends AbstractValidateableObject<Dienstart>
{
    private static final long serialVersionUID = 5848890359268932243L;

    public VDienstart()
    {
        super(Dienstart.class);
    }
}
