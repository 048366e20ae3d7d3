/*
 * Validateable wrapper holding a PruefungsResultat, passing the class token to its generic base.
 */
package de.bramezo.verein.geraet;

import de.bramezo.validation.AbstractValidateableObject;

public class VPruefungsResultat extends AbstractValidateableObject<PruefungsResultat>
{
    private static final long serialVersionUID = -3285598910150376717L;

    public VPruefungsResultat()
    {
        super(PruefungsResultat.class);
    }

}
