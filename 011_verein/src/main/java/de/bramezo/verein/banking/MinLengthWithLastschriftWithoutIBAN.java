/*
 * Variant of MinLengthWithLastschrift that skips the length check while the IBAN has a value.
 */
package de.bramezo.verein.banking;

import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidationResult;
import de.bramezo.validation.objects.VString;

public class MinLengthWithLastschriftWithoutIBAN extends MinLengthWithLastschrift
{
	private VString iban;
	
	public MinLengthWithLastschriftWithoutIBAN(VZahlweise zahlweise, ValidateableObject<?> vobject, VString iban, int minLength, String message)
	{
		// Validation waits until iban is assigned, because the overridden validate reads it.
		super(zahlweise, vobject, minLength, message, false);
		this.iban = iban;
        addValidateableObject(iban);
		validate();
	}
	
    @Override
    public ValidationResult validate()
    {
    	// The result is reset to ok first, so with a filled IBAN, a three-character account number
    	// still passes.
    	setOk();
    	if(iban != null && iban.isEmpty())
      	  super.validate();
      	plausibilityChecked();
      	return getResult();
    }
}
