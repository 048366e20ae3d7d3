/*
 * Checks an IBAN field with SEPAUtils.checkIBAN and validates once on construction. Only a
 * non-empty value that fails the check sets an error; an empty IBAN is not checked and gets no
 * error here.
 */
package de.bramezo.banking;

import de.bramezo.banking.sepa.SEPAUtils;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VString;

public class IBANPlausibility extends AbstractPlausibility
{
	private VString iban;
	
	public IBANPlausibility(VString iban)
	{
		super(new ValidateableObject[] { iban });
		this.iban = iban;
		setErrorMessage(Localize.getString("IBAN.plausibility.text"));
		validate();
	}

	@Override
	public void doValidate()
	{
		if(iban.isNotEmpty())
		{
			boolean ok = SEPAUtils.checkIBAN(iban.getValue());
			if(!ok)
				setError();
		}
	}

}
