package de.bramezo.validation;

import de.bramezo.validation.objects.VString;

/**
 * An object whose name is a validateable text.
 */
public interface HasVName
{
	VString getName();
}
