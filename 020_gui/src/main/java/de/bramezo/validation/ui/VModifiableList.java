package de.bramezo.validation.ui;

import de.bramezo.gui.ModifiableList;
import de.bramezo.validation.objects.VList;

import java.util.List;

/**
 * A modifiable list showing the elements of a VList and following its changes: its listeners
 * change the VList, and the entries follow.
 */
public class VModifiableList<T> extends ModifiableList<T> implements ValidationComponent, ValidationBinding.View<List<T>>
{
	private final ValidationBinding<List<T>> binding = new ValidationBinding<>(this, this);

	public void setValidateableObject(VList<T> vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public VList<T> getValidateableObject()
	{
		return (VList<T>) binding.getValidateableObject();
	}

	@Override
	public void showValue(List<T> value)
	{
		removeAllItems();
		if (value != null)
		{
			for (T item : value)
			{
				addItem(item);
			}
		}
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
