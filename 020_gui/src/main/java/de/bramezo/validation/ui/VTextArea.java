/*
 * Shows a VString's temporary value in a multi-line text area and writes each user edit back
 * through the shared ValidationBinding, which also colours the area and sets its tooltip on a
 * failed check.
 */
package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VString;

import javax.swing.JTextArea;

/**
 * A text area bound to a VString; an empty text is null.
 */
public class VTextArea extends JTextArea implements ValidationComponent, ValidationBinding.View<String>
{
	private final ValidationBinding<String> binding = new ValidationBinding<>(this, this);

	public VTextArea(int rows, int columns)
	{
		super(rows, columns);
		// The listener must be added after super has created the document, because it hangs on
		// that document.
		ValidationBinding.addTextListener(this, this::textChanged);
	}

	private void textChanged()
	{
		// When showValue calls setText, the document fires events; the guard keeps the binding's
		// own update from being written back as an edit.
		if (!binding.isUpdating())
		{
			binding.setValue(getText().isEmpty() ? null : getText());
		}
	}

	public void setValidateableObject(VString vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VString getValidateableObject()
	{
		return (VString) binding.getValidateableObject();
	}

	@Override
	public void showValue(String value)
	{
		setText(value == null ? "" : value);
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
