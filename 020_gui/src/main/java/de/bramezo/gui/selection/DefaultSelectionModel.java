package de.bramezo.gui.selection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of objects, one per row. Every column returns the row object itself; subclasses pick an
 * attribute per column from super.getValueAt(row, 0). Without a given column class the columns
 * report the rows' class, so a renderer registered for that class or for Object serves them.
 */
public class DefaultSelectionModel<T> extends AbstractTableModel implements SelectionModel<T>
{
	private String[] columns;
	private Class<?> columnClass;
	private List<T> data = new ArrayList<T>();

	public DefaultSelectionModel(String... columns)
	{
		this.columns = columns;
	}

	public DefaultSelectionModel(String header, Class<?> columnClass)
	{
		this.columns = new String[] { header };
		this.columnClass = columnClass;
	}

	@Override
	public void setData(List<T> data)
	{
		this.data = data != null ? data : new ArrayList<T>();
		fireTableDataChanged();
	}

	public List<T> getData()
	{
		return data;
	}

	@Override
	public int getRowCount()
	{
		return data.size();
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columns[column];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columnClass == null)
			return data.isEmpty() ? Object.class : data.get(0).getClass();
		return columnClass;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return data.get(rowIndex);
	}
}
