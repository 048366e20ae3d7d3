/*
 * Validateable wrapper for a PruefungsTyp value; Pruefung uses it for the type of each test.
 */
package de.bramezo.verein.geraet;

import de.bramezo.validation.AbstractValidateableObject;

public class VPruefungsTyp extends AbstractValidateableObject<PruefungsTyp>
{
    private static final long serialVersionUID = -1178628681456663000L;

    public VPruefungsTyp()
    {
        super(PruefungsTyp.class);
    }

}
