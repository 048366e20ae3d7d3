/*
 * Validateable wrapper holding one Zielgruppe, which passes that class to the generic base.
 */
package de.bramezo.verein.dienst;

import de.bramezo.validation.AbstractValidateableObject;

public class VZielgruppe extends AbstractValidateableObject<Zielgruppe>
{
    private static final long serialVersionUID = 622960444433645327L;

    public VZielgruppe()
    {
        super(Zielgruppe.class);
    }
}
