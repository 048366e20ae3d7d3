/*
 * Minimum-length check that applies only while the payment method is LASTSCHRIFT. The payment
 * method is registered next to the checked value.
 */
package de.bramezo.verein.banking;

import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.plausibilities.MinLengthPlausibility;

public class MinLengthWithLastschrift extends MinLengthPlausibility
{
	private VZahlweise zahlweise;
	
	public MinLengthWithLastschrift(VZahlweise zahlweise, ValidateableObject<?> vobject, int minLength, String message)
	{
		this(zahlweise, vobject, minLength, message, true);
	}
		
	public MinLengthWithLastschrift(VZahlweise zahlweise, ValidateableObject<?> vobject, int minLength, String message, boolean validate)
	{
		// Validation is held back here because doValidate reads zahlweise, which is not assigned
		// until after the super call.
		super(vobject, minLength, message, false);
		this.zahlweise = zahlweise;
		addValidateableObject(zahlweise);
		if(validate)
			validate();
	}
		
	@Override
	public void doValidate()
	{
		// For BAR or no payment method, nothing is set here.
		if(!zahlweise.isNull() && zahlweise.getValue().equals(Zahlweise.LASTSCHRIFT))
		{
			setOk();
			String str = "";
			ValidateableObject<?> vobj = getVobjects().get(0); 
			if(vobj.isNotNull())
			{
				// The value is compared as a string; for example, "12" with a minimum of 3 is an
				// error, and a null value is an error.
				str = str + vobj.getValue();
				if(str.length() < getMinLength())
					setError();
			}
			else
			{
				setError();
			}
		}
	}
}
