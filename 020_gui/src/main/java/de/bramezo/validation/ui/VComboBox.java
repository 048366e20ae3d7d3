package de.bramezo.validation.ui;

import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidateableObject;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

/**
 * A combo box bound to a validateable object: choosing an item makes it the temporary value, and
 * the value selects the item equal to it. Changes of the items alone (filling, clearing) write
 * nothing; after items are added the value is selected again.
 */
public class VComboBox<T> extends JComboBox<T> implements ValidationComponent, ValidationBinding.View<T>
{
	private final ValidationBinding<T> binding = new ValidationBinding<>(this, this);
	private boolean modelChanging;

	public void setValidateableObject(ValidateableObject<T> vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public ValidateableObject<T> getValidateableObject()
	{
		return binding.getValidateableObject();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void fireActionEvent()
	{
		// A model that selects its first item by itself fires from contentsChanged: no choice of
		// the user.
		if (!modelChanging)
		{
			binding.setValue((T) getSelectedItem());
		}
		super.fireActionEvent();
	}

	@Override
	public void contentsChanged(ListDataEvent e)
	{
		boolean old = modelChanging;
		modelChanging = true;
		try
		{
			super.contentsChanged(e);
		}
		finally
		{
			modelChanging = old;
		}
	}

	@Override
	public void intervalAdded(ListDataEvent e)
	{
		super.intervalAdded(e);
		ValidateableObject<T> vobject = getValidateableObject();
		if (vobject != null && !Utilities.equals(getSelectedItem(), vobject.getValue()))
		{
			binding.showValue();
		}
	}

	@Override
	public void showValue(T value)
	{
		setSelectedItem(value);
		if (!Utilities.equals(getSelectedItem(), value))
		{
			// A value that is no item is shown all the same.
			getModel().setSelectedItem(value);
		}
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
