/*
 * Checks a creditor identifier field with SEPAUtils.checkGlaeubigerID. The field starts each
 * validation in error and is set ok only if it is not null and the check passes, so a null value
 * always counts as an error. The constructor validates once right away.
 */
package de.bramezo.banking;

import de.bramezo.banking.sepa.SEPAUtils;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

public class GlaeubigerIDPlausibility extends AbstractPlausibility
{
	private VString glaeubigerID;
	
	public GlaeubigerIDPlausibility(VString glaeubigerID)
	{
		super(new ValidateableObject[] { glaeubigerID });
		this.glaeubigerID = glaeubigerID;
		setErrorMessage(Localize.getString("GlaeubigerID.plausibility.text"));
		validate();
	}

	@Override
	public void doValidate()
	{
		// Error first, so any path that skips setOk leaves the field flagged.
		setError();
		if(glaeubigerID.isNotNull())
		{
			boolean ok = SEPAUtils.checkGlaeubigerID(glaeubigerID.getValue());
			if(ok)
				setOk();
		}
	}

}
