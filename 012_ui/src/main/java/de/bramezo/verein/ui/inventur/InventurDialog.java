/*
 * Shows one inventory count in a modal dialog. A table lists its items, one per device, sorted by
 * device name, and only the status column can be edited; the date, closed flag and comment fields
 * are bound to the inventur's validateable objects. Callers build the dialog, pass data through
 * setInventur, then make it visible. setInventur must come first, because the model, the bindings
 * and save all depend on the fields it sets. OK runs save, which stores inside a transaction and
 * closes the dialog only on success; any other button resets the inventur's values and closes.
 */
package de.bramezo.verein.ui.inventur;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.gui.TitledPanel;
import de.bramezo.gui.renderer.NamedObjectRenderer;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VCheckBox;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VTable;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.verein.inventur.Inventur;
import de.bramezo.verein.inventur.InventurItem;
import de.bramezo.verein.inventur.InventurItemStatus;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class InventurDialog extends JDialog
implements ActionListener
{
	private final static Log		LOG							= Log.getLogger(InventurDialog.class);
	/**
	 * Set by setInventur; save and cancel both work on this object.
	 */
	private Inventur				inventur;
	private VTable<InventurItem>	table;
	private VTextArea				kommentar;
	private VDateField				date;
	private VCheckBox				abgeschlossen;
	private JButton					ok;
	private JButton					cancel;
	/**
	 * Replaced on every setInventur call; save and StatusEditor read its items list directly.
	 */
	private InventurItemModel		model;

	public InventurDialog()
	{
		// Application-modal, so setVisible(true) blocks the calling action until the dialog is
		// disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		TitledPanel tpanel = new TitledPanel(Localize.getString("InventurDialog.helptitle.text"));
		// A 1x1 grid lets the titled panel fill the whole content pane.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(tpanel);
		table = new VTable<>();
		// Both are registered by class, so they apply to the status column, whose model reports
		// InventurItemStatus as its column class.
		table.setDefaultEditor(InventurItemStatus.class, new StatusEditor());
		table.setDefaultRenderer(InventurItemStatus.class, new NamedObjectRenderer());
		PartitionedPanel panel = new PartitionedPanel(5);
		panel.addSeparator(Localize.getString("inventarisierung.text"));
		JLabel label = new JLabel(Localize.getString("date.text"));
		panel.add(label);
		date = new VDateField();
		panel.add(date);
		label = new JLabel(Localize.getString("inventur.abgeschlossen.text"));
		panel.add(label);
		abgeschlossen = new VCheckBox();
		panel.add(abgeschlossen);
		panel.breakRow();
		JScrollPane spane = new JScrollPane(table);
		spane.setPreferredSize(new Dimension(600, 300));
		panel.add(spane, 2, 4, 1);
		tpanel.setComponent(panel);
		panel.addSeparator(Localize.getString("kommentar.text"));
		kommentar = new VTextArea(3, 30);
		spane = new JScrollPane(kommentar);
		panel.add(spane, 2, 4, 1);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.breakRow();
		PartitionedPanel buttons = new PartitionedPanel(2);
		buttons.setIndentSize(0);
		ok = new JButton(Localize.getString("OK.text"));
		buttons.add(ok);
		cancel = new JButton(Localize.getString("CANCEL.text"));
		buttons.add(cancel);
		panel.add(buttons, 2, 4, 1);
		// Pressing Enter triggers OK, that is, save.
		getRootPane().setDefaultButton(ok);
		// Both buttons go through actionPerformed, which tells them apart by their source.
		ok.addActionListener(this);
		cancel.addActionListener(this);
	}

	public void setInventur(Inventur inventur, List<InventurItem> items)
	{
		this.inventur = inventur;
		// With no explicit list, the inventur's own items are shown; the model then sorts
		// whichever list it gets in place.
		if(items == null)
			items = inventur.getItems();
		model = new InventurItemModel(items);
		table.setModel(model);
		kommentar.setValidateableObject(inventur.getKommentar());
		abgeschlossen.setValidateableObject(inventur.getAbgeschlossen());
		date.setValidateableObject(inventur.getDatum());
		// A closed inventur is read-only unless adminPermission is present and allowed; a missing
		// permission counts as denied.
		Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
		if(inventur.getAbgeschlossen().isTrue() && (perm == null || !perm.isAccessAllowed()))
		{
			// Everything is disabled first, then the cancel button and the dialog itself are
			// enabled again, so the user can still leave without saving.
			SwingUtils.setEnabledRecursive(this, false);
			cancel.setEnabled(true);
			setEnabled(true);
		}
	}

	/**
	 * Three columns: device name, inventory number and status; the rows follow the sorted item
	 * list.
	 */
	class InventurItemModel extends AbstractTableModel
	{
		private List<InventurItem> items;

		public InventurItemModel(List<InventurItem> items)
		{
			this.items = items;
			// Sorts the given list itself rather than a copy, so the caller's list is reordered
			// too; a null name compares as an empty string and so sorts before any real name.
			Collections.sort(items, new Comparator<InventurItem>()
			{
				@Override
				public int compare(InventurItem o1, InventurItem o2)
				{
					String s1 = o1.getGeraet().getBezeichnung().getValue();
					String s2 = o2.getGeraet().getBezeichnung().getValue();
					if(s1 == null)
						s1 = "";
					if(s2 == null)
						s2 = "";
					return s1.compareTo(s2);
				}
			});
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			// Column 2 reports InventurItemStatus so the JTable selects the StatusEditor and
			// NamedObjectRenderer; the other columns get the default class from the superclass.
			if(columnIndex == 2)
			{
				return InventurItemStatus.class;
			}
			return super.getColumnClass(columnIndex);
		}

		@Override
		public String getColumnName(int column)
		{
			// A column index outside 0 to 2 yields an empty header.
			String name = "";
			switch(column)
			{
				case 0:
				{
					name = Localize.getString("geraet.text");
					break;
				}
				case 1:
				{
					name = Localize.getString("geraet.inventarnummer.text"); //$NON-NLS-1$
					break;
				}
				case 2:
				{
					name = Localize.getString("status.text"); //$NON-NLS-1$
					break;
				}
			}
			return name;
		}

		@Override
		public int getColumnCount()
		{
			return 3;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the status column can be edited.
			return columnIndex == 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Each call reads the current value from the item, so nothing is cached here; a column
			// index outside 0 to 2 gives null.
			Object value = null;
			if(columnIndex == 0)
				value = items.get(rowIndex).getGeraet().getBezeichnung().getValue();
			else if(columnIndex == 1)
				value = items.get(rowIndex).getGeraet().getInventarnummer().getValue();
			else if(columnIndex == 2)
				value = items.get(rowIndex).getStatus().getValue();
			return value;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
		}

		@Override
		public int getRowCount()
		{
			// A null list gives an empty table.
			if(items != null)
				return items.size();
			return 0;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any source other than OK, including cancel, discards the changes.
		if(ok == e.getSource())
		{
			save();
		}
		else
		{
			cancel();
		}
	}

	/**
	 * The inventur is always stored at full depth, items only when their validateable objects
	 * changed, and only their own rows: each holds the inventur as loaded with it, which would
	 * otherwise overwrite the one just stored. Values are applied only after closeTransaction
	 * succeeds. If it fails, changes stay pending, the dialog stays open and a retry stores them
	 * again.
	 */
	private void save()
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			em.store(inventur, Integer.MAX_VALUE);
			for(int i = 0; i < model.items.size(); i++)
			{
				InventurItem item = (InventurItem) model.items.get(i);
				if(ValidationUtilities.isChanged(item.getValidateableObjects()))
					em.store(item, 0);
			}
			em.closeTransaction();
			ValidationUtilities.applyValidateableObjects(inventur);
			for(int i = 0; i < model.items.size(); i++)
			{
				InventurItem item = (InventurItem) model.items.get(i);
				if(ValidationUtilities.isChanged(item.getValidateableObjects()))
					ValidationUtilities.applyValidateableObjects(item);
			}
			dispose();
		}
		catch(Exception ex)
		{
			// The failure is only logged; no message is shown to the user.
			LOG.error("Unable to save", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch(PersistenceException e)
			{
				LOG.error("", e);
			}
		}
	}

	private void cancel()
	{
		// Reverts the inventur's pending values before closing; nothing is stored.
		ValidationUtilities.resetValidateableObjects(inventur);
		dispose();
	}

	/**
	 * Edits the status column with a combo box that offers the four InventurItemStatus values.
	 */
	class StatusEditor extends AbstractCellEditor
	implements TableCellEditor
	{
		private VComboBox<InventurItemStatus> list;

		public StatusEditor()
		{
			list = new VComboBox<>();
			list.setBorder(null);
			list.setRenderer(new NamedObjectRenderer());
			// The order of addItem calls is the order shown in the drop-down.
			list.addItem(InventurItemStatus.UNBEKANNT);
			list.addItem(InventurItemStatus.VORHANDEN);
			list.addItem(InventurItemStatus.NICHT_VORHANDEN);
			list.addItem(InventurItemStatus.DEFEKT);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			// The passed value is ignored; instead the combo box is bound to the status object of
			// the item at that row of model.items.
			InventurItem item = (InventurItem) model.items.get(row);
			list.setValidateableObject((ValidateableObject) item.getStatus());
			return list;
		}

		@Override
		public Object getCellEditorValue()
		{
			// Returns the current selection, which JTable hands to the model's setValueAt when
			// editing stops.
			return list.getSelectedItem();
		}
	}
}
