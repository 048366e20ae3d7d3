package de.bramezo.validation.ui;

import de.bramezo.validation.ValidateableObject;

import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field bound to a validateable object: each change of the text is read and written back as
 * the temporary value; an empty text is null. Text that can't be read leaves the value as it is and
 * marks the field.
 */
abstract class AbstractVTextField<T> extends JTextField implements ValidationComponent, ValidationBinding.View<T>
{
	protected final ValidationBinding<T> binding = new ValidationBinding<>(this, this);

	AbstractVTextField(int columns)
	{
		super(columns);
		ValidationBinding.addTextListener(this, this::textChanged);
	}

	protected abstract T parse(String text) throws ParseException;

	protected abstract String format(T value);

	protected void textChanged()
	{
		if (binding.isUpdating())
		{
			return;
		}
		String text = getText();
		if (text.trim().isEmpty())
		{
			binding.setValue(null);
			return;
		}
		try
		{
			binding.setValue(parse(text));
		}
		catch (ParseException | RuntimeException e)
		{
			binding.setInputError(Localize.getString("input.invalid.text"));
		}
	}

	@Override
	public void showValue(T value)
	{
		setText(value == null ? "" : format(value));
	}

	@Override
	public ValidateableObject<?> getValidateableObject()
	{
		return binding.getValidateableObject();
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
