/*
 * A validateable Double with no range or other plausibility of its own; null is allowed.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

public class VDouble extends AbstractValidateableObject<Double>
{
	private static final long serialVersionUID = 1L;

	public VDouble()
	{
		super(Double.class);
	}
}
