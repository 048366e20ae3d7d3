/*
 * Validateable object holding a Time value, with no checks of its own beyond the base class.
 */
package de.bramezo.validation.objects;

import de.bramezo.util.Time;
import de.bramezo.validation.AbstractValidateableObject;

public class VTime extends AbstractValidateableObject<Time>
{
	public VTime()
	{
		super(Time.class);
	}
}
