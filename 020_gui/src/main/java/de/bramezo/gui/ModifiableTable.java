/*
 * Wraps a JTable in a scroll pane with a column of icon buttons on its right. Each button press is
 * fired again, as a new ActionEvent, to the registered listeners, and the model, renderers and
 * selection are reached through methods passed straight to the inner table. Only the edit button
 * is kept in a field, so it can be hidden later.
 */
package de.bramezo.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import de.bramezo.gui.icons.AddIcon;
import de.bramezo.gui.icons.EditIcon;
import de.bramezo.gui.icons.RemoveIcon;
import de.bramezo.util.Localizer;

/**
 * A table with buttons to add, edit and remove rows beside it. Like ModifiableList the buttons
 * only fire ActionEvents (source this table, command "ADD", "EDIT" or "REMOVE"); the listener
 * changes the model. Selected rows are view indices of the inner JTable.
 */
public class ModifiableTable<T> extends JPanel
{
	private JTable table;
	private JPanel buttons;
	private JButton editButton;
	/**
	 * Listeners are called in the order they were added; one added twice is called twice.
	 */
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	public ModifiableTable()
	{
		super(new BorderLayout(5, 0));
		table = new JTable();
		// Lets the table fill the viewport height even with few rows, so the empty area below the
		// rows belongs to the table.
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
		// One column with 3 pixels between buttons; placed at the north of the east panel, the
		// buttons keep their preferred height instead of stretching over the table's height.
		buttons = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		addButton(ModifiableList.ADD, localizer.getString("ModifiableList.add.tooltip"), new AddIcon(16, 16));
		editButton = addButton(ModifiableList.EDIT, localizer.getString("ModifiableList.edit.tooltip"), new EditIcon(16, 16));
		addButton(ModifiableList.REMOVE, localizer.getString("ModifiableList.remove.tooltip"), new RemoveIcon(16, 16));
	}

	private JButton addButton(String command, String tooltip, Icon icon)
	{
		JButton button = UIFactory.createIconOnlyButton(icon);
		button.setActionCommand(command);
		button.setToolTipText(tooltip);
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// A new event is built so listeners see this panel, not the button, as the source;
				// the command is passed on unchanged.
				ActionEvent event = new ActionEvent(ModifiableTable.this, ActionEvent.ACTION_PERFORMED, evt.getActionCommand());
				// Iterating over a copy lets a listener add listeners during the call without a
				// ConcurrentModificationException.
				for (ActionListener l : new ArrayList<ActionListener>(actionListeners))
				{
					l.actionPerformed(event);
				}
			}
		});
		buttons.add(button);
		return button;
	}

	public void addActionListener(ActionListener l)
	{
		actionListeners.add(l);
	}

	public JTable getTable()
	{
		return table;
	}

	public void setModel(TableModel model)
	{
		// With the JTable default of creating columns from the model, the columns are built anew,
		// so settings made on the old TableColumns are lost.
		table.setModel(model);
	}

	public TableModel getModel()
	{
		return table.getModel();
	}

	public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer)
	{
		table.setDefaultRenderer(columnClass, renderer);
	}

	/**
	 * View index of the first selected row, -1 when none is selected.
	 */
	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}

	public int[] getSelectedRows()
	{
		// When a row sorter is set, convert these with table.convertRowIndexToModel before using
		// them on the model.
		return table.getSelectedRows();
	}

	public void setSingleSelection(boolean single)
	{
		table.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public void setEditButtonVisible(boolean visible)
	{
		editButton.setVisible(visible);
	}
}
