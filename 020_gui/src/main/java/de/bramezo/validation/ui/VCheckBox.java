/*
 * Ties a JCheckBox to a VBoolean through ValidationBinding, and the box serves as both the
 * component and the view. Toggling the box writes through the binding, while the binding shows
 * values back through showValue.
 */
package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VBoolean;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * A check box bound to a VBoolean; null shows unchecked.
 */
public class VCheckBox extends JCheckBox implements ValidationComponent, ValidationBinding.View<Boolean>
{
	private final ValidationBinding<Boolean> binding = new ValidationBinding<>(this, this);

	public VCheckBox()
	{
		addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// isSelected is always true or false, so the box never writes null.
				binding.setValue(isSelected());
			}
		});
	}

	public void setValidateableObject(VBoolean vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VBoolean getValidateableObject()
	{
		return (VBoolean) binding.getValidateableObject();
	}

	@Override
	public void showValue(Boolean value)
	{
		// Both null and FALSE show as unchecked.
		setSelected(Boolean.TRUE.equals(value));
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
