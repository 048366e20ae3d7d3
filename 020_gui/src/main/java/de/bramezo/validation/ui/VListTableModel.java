package de.bramezo.validation.ui;

import de.bramezo.validation.objects.VList;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with a row for each element of a VList. Rows are added and removed through the
 * model, which changes the VList and tells the table; subclasses give the columns.
 */
public abstract class VListTableModel<T> extends AbstractTableModel
{
	protected VList<T> list;

	public VListTableModel(VList<T> list)
	{
		this.list = list;
	}

	@Override
	public int getRowCount()
	{
		return list.size();
	}

	public T get(int row)
	{
		return list.get(row);
	}

	public void add(T object)
	{
		int index = list.size();
		list.add(object);
		fireTableRowsInserted(index, index);
	}

	public void remove(int row)
	{
		list.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
