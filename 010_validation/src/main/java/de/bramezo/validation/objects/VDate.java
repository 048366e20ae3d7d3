/*
 * Date value object that carries one built-in plausibility, which is in error exactly while its
 * invalid flag is set.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.Localize;

import java.util.Date;

public class VDate extends AbstractValidateableObject<Date>
{
	public VDate()
	{
		super(Date.class);
		addPlausibility(new InvalidDatePlausibility());
	}
	
	public class InvalidDatePlausibility extends AbstractPlausibility
	{
		private boolean invalid;
		
		public InvalidDatePlausibility()
		{
			super();
			setErrorMessage(Localize.getString("date.invalid.text"));
			// Validates at once so the check starts in the ok state, since invalid defaults to
			// false.
			validate();
		}
		
		@Override
		protected void doValidate()
		{
			if (invalid)
			{
				setError();
			}
			else
			{
				setOk();
			}
		}
		
		public void setInvalid(boolean b)
		{
			// Revalidates immediately so the error state follows the flag without a separate call.
			invalid = b;
			validate();
		}
	}
}
