package de.bramezo.awt;

import java.awt.Dimension;

/**
 * Defines objects for rendering the element of a List.
 */
public interface AWTListCellRenderer
{
	/**
	 * Set values to be rendered in the ListCellRenderers component.
	 * Listeners are automatically installed on the renderer for the List.
	 * @param list The List the obj is rendered in.
	 * @param obj The object to render.
	 * @param index The index of the object in list
	 * @param isSelected True if the obj is selected in the list
	 * @param cellHasFocus True if the last selection was this obj
	 * @param renererIsEnabled The ListCellRenderer should behave as enabled
	 */
	public void setValue(Object list, Object obj, int index, boolean isSelected, boolean cellHasFocus, boolean renererIsEnabled);
	/**
	 * Sets the preferred size of the renderer.
	 * @param d
	 */
	public void setPreferredSize(Dimension d);
}
