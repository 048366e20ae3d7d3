package de.bramezo.gui.selection;

import java.util.List;

/**
 * Rows offered by a SelectionDialog or SearchPanel, one row per object.
 */
public interface SelectionModel<T>
{
	public void setData(List<T> data);
}
