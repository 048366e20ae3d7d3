/*
 * Renders a list value as a Label whose colour shows selection and enabled state; preferred-size
 * requests are ignored.
 */
package de.bramezo.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;

public class DefaultListCellRenderer extends Label implements ListCellRenderer
{

	public void setValue(Object sel, Object value, int index, boolean isSelected, boolean hasFocus, boolean isEnabled)
	{
		if (value == null)
		{
			// A null value clears the text but keeps the previous foreground colour.
			setText(null);
		} else
		{
			setText(value.toString());
			setForeground(isEnabled ? (isSelected ? Color.green : Color.blue) : Color.lightGray);
		}
		// Revalidates only while on screen, so that a changed text length updates the layout.
		if (isShowing())
		{
			invalidate();
			validate();
		}
	}

	public void setPreferredSize(Dimension dim)
	{
	}

}
