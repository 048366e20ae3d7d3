/*
 * Validateable wrapper for a Zahlweise. The second constructor presets a value through setValue
 * and apply, both with false, as BeitragsErweiterung does with BAR.
 */
package de.bramezo.verein.banking;

import de.bramezo.validation.AbstractValidateableObject;

public class VZahlweise extends AbstractValidateableObject<Zahlweise>
{
	private static final long serialVersionUID = 8383511580006118499L;
	
	public VZahlweise()
	{
		super(Zahlweise.class);
	}
	
	public VZahlweise(Zahlweise zahlweise)
	{
		this();
		setValue(zahlweise, false);
		apply(false);
	}
}
