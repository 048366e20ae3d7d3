/*
 * Validateable value whose type is InventurItemStatus, as passed to the base constructor.
 */
package de.bramezo.verein.inventur;

import de.bramezo.validation.AbstractValidateableObject;

public class VInventurItemStatus extends AbstractValidateableObject<InventurItemStatus>
{
    public VInventurItemStatus()
    {
        super(InventurItemStatus.class);
    }
}
