package de.bramezo.validation.ui;

import de.bramezo.validation.HasVName;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an object by its validateable name; null (no choice) shows empty.
 */
public class VNamedObjectRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		String text = value instanceof HasVName ? ((HasVName) value).getName().getValue() : null;
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
