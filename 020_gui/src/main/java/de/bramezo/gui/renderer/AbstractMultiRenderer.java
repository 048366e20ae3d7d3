/*
 * Adapts a single toString(T) to both Swing renderer interfaces. It passes the computed text, not
 * the value, to stock default renderers, which supply the selection colours, focus border and
 * font. The one list renderer and one table renderer are reused for every cell of every component
 * using this instance.
 */
package de.bramezo.gui.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * One renderer for lists, combo boxes and tables: each shows the text of toString(T), null
 * included (subclasses choose the text of an empty entry).
 */
public abstract class AbstractMultiRenderer<T> implements ListCellRenderer<Object>, TableCellRenderer, StringRenderer<T>
{
	/**
	 * Each call reconfigures and returns this same label component, so callers must not keep it
	 * past painting.
	 */
	private DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
	private DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

	@Override
	public abstract String toString(T object);

	@SuppressWarnings("unchecked")
	private String getText(Object value)
	{
		// Because of erasure the cast checks nothing at run time; a value of another type only
		// fails when toString uses it as a T.
		return toString((T) value);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		return listRenderer.getListCellRendererComponent(list, getText(value), index, isSelected, cellHasFocus);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		return tableRenderer.getTableCellRendererComponent(table, getText(value), isSelected, hasFocus, row, column);
	}
}
