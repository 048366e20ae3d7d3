package de.bramezo.validation.ui;

import de.bramezo.validation.ValidateableObject;

/**
 * A component bound to a validateable object; ValidationUIUtilities finds them by this type.
 */
interface ValidationComponent
{
	ValidateableObject<?> getValidateableObject();
}
