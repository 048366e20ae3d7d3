package de.bramezo.validation.ui;

import de.bramezo.gui.DateField;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VDate;

import java.util.Date;

/**
 * A date field bound to a VDate. Text that is no date sets the VDate's own check invalid, so the
 * VDate reports the error and keeps its former value; an empty text is null.
 */
public class VDateField extends DateField implements ValidationComponent, ValidationBinding.View<Date>
{
	private final ValidationBinding<Date> binding = new ValidationBinding<>(this, this);

	public VDateField()
	{
		ValidationBinding.addTextListener(this, this::textChanged);
	}

	public void setValidateableObject(VDate vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VDate getValidateableObject()
	{
		return (VDate) binding.getValidateableObject();
	}

	private void textChanged()
	{
		if (binding.isUpdating() || getValidateableObject() == null)
		{
			return;
		}
		Date date = getDate();
		boolean invalid = date == null && !getText().trim().isEmpty();
		setInvalid(invalid);
		if (invalid)
		{
			binding.showValidation();
		}
		else
		{
			binding.setValue(date);
		}
	}

	@Override
	public void showValue(Date value)
	{
		setInvalid(false);
		setDate(value);
	}

	private void setInvalid(boolean invalid)
	{
		ValidateableObject<Date> vdate = binding.getValidateableObject();
		if (vdate != null)
		{
			for (AbstractPlausibility plausibility : vdate.getPlausibilities())
			{
				if (plausibility instanceof VDate.InvalidDatePlausibility)
				{
					((VDate.InvalidDatePlausibility) plausibility).setInvalid(invalid);
				}
			}
		}
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
