package de.bramezo.gui.selection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import de.bramezo.gui.TitledPanel;
import de.bramezo.util.Localizer;

/**
 * Modal dialog offering the rows of a table model. After it closes, getSelectedRow and
 * getSelectedRows give model indices (the order of the list the model was filled from); after a
 * cancel they give -1 and an empty array.
 */
public class SelectionDialog<T> extends JDialog implements ActionListener
{
	private JTable table;
	private TitledPanel titledPanel;
	private JButton ok;
	private JButton cancel;
	private boolean closedWithOK = false;
	private boolean allowNonSelection = false;

	public SelectionDialog(Window owner, TableModel model)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		setTitle(localizer.getString("SelectionDialog.title.text"));
		table = new JTable(model);
		table.setFillsViewportHeight(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateOK();
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				// a double click on a row chooses it like OK
				if (evt.getClickCount() == 2 && table.rowAtPoint(evt.getPoint()) >= 0)
				{
					close(true);
				}
			}
		});
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		ok = new JButton(localizer.getString("OK.text"));
		cancel = new JButton(localizer.getString("CANCEL.text"));
		ok.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		titledPanel = new TitledPanel(localizer.getString("SelectionDialog.helptitle.text"));
		titledPanel.setComponent(content);
		getContentPane().add(titledPanel);
		getRootPane().setDefaultButton(ok);
		updateOK();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setCellRenderer(Class<?> columnClass, TableCellRenderer renderer)
	{
		table.setDefaultRenderer(columnClass, renderer);
	}

	public void setSingleSelection(boolean single)
	{
		table.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Whether OK may be pressed with no row selected; by default a row must be selected.
	 */
	public void setAllowNonSelection(boolean allowNonSelection)
	{
		this.allowNonSelection = allowNonSelection;
		updateOK();
	}

	private void updateOK()
	{
		ok.setEnabled(allowNonSelection || table.getSelectedRowCount() > 0);
	}

	/**
	 * The help text above the table (HTML allowed).
	 */
	public void setText(String text)
	{
		titledPanel.setText(text);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			closedWithOK = false;
		}
		super.setVisible(visible);
	}

	public boolean isClosedWithOK()
	{
		return closedWithOK;
	}

	/**
	 * Model index of the first selected row, -1 when none is selected or the dialog was cancelled.
	 */
	public int getSelectedRow()
	{
		int row = table.getSelectedRow();
		return closedWithOK && row >= 0 ? table.convertRowIndexToModel(row) : -1;
	}

	/**
	 * Model indices of the selected rows, empty when the dialog was cancelled.
	 */
	public int[] getSelectedRows()
	{
		if (!closedWithOK)
		{
			return new int[0];
		}
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = table.convertRowIndexToModel(rows[i]);
		}
		return rows;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		close(evt.getSource() == ok);
	}

	private void close(boolean withOK)
	{
		closedWithOK = withOK;
		setVisible(false);
		dispose();
	}
}
