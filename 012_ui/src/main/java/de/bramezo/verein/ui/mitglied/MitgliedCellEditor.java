/*
 * Lets a table cell hold a Mitglied that is chosen through a search dialog instead of being typed
 * in. The editor component is a label with the member's text and a small "..." button. The button
 * runs the member search and stores the first hit in the mitglied field, and the table reads that
 * field back through getCellEditorValue.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.verein.Mitglied;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class MitgliedCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	private JPanel panel = new JPanel();
	private JLabel name;
	private JButton select;
	/**
	 * Member being edited. It is set from the cell value when editing starts, may be null, and is
	 * replaced by a search hit.
	 */
	private Mitglied mitglied;
	
	public MitgliedCellEditor()
	{
		panel.setLayout(new BorderLayout());
		name = new JLabel();
		select = new JButton("...");
		select.setMargin(new Insets(0, 0, 0, 0));
		panel.add(name, BorderLayout.CENTER);
		panel.add(select, BorderLayout.EAST);
		select.addActionListener(this);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		mitglied = (Mitglied) value;
		if(mitglied != null)
			name.setText(mitglied.toString());
		else
			name.setText("");
		return panel;
	}

	@Override
	public Object getCellEditorValue()
	{
		return mitglied;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		List<Mitglied> mitglieder = SearchMitgliedAction.searchMitglieder(true, false);
		// An empty search result leaves the previous member and the label text unchanged.
		if(mitglieder.size() > 0)
		{
			Mitglied mitglied = mitglieder.get(0);
			this.mitglied = mitglied;
			name.setText(mitglied.toString());
		}
	}

}
