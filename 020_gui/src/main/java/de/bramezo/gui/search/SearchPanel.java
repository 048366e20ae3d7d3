/*
 * The table shows the DefaultSelectionModel that search fills, so the model is the shared state
 * between searching and choosing. Button presses run search, which chains the extensions, copies
 * and sorts the result, and hands it to the model. Selection changes and every search call
 * updateOK, which decides whether OK may be pressed. close reads the chosen rows back through the
 * model's data list, fills results and disposes the dialog. Extensions must be added before the
 * dialog is shown, and createDialog must be called for close to dispose anything.
 */
package de.bramezo.gui.search;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.TitledPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.util.Localizer;

/**
 * Search form with a result table. The extensions put their fields into the form; "Suchen" runs
 * search(previous, false) on each extension in turn (the first gets null), "Alle anzeigen" the
 * same with true. The results are sorted with the comparator and shown. After the dialog,
 * getResults gives the rows chosen with OK, or null when it was cancelled.
 */
public class SearchPanel<T> extends JPanel
{
	private DefaultSelectionModel<T> model;
	private List<SearchExtension<T>> extensions = new ArrayList<SearchExtension<T>>();
	private Comparator<T> comparator;
	/**
	 * False by default, so OK needs at least one selected row.
	 */
	private boolean allowNonSelection = false;
	/**
	 * Null until OK chooses; createDialog and every close reset it first.
	 */
	private List<T> results;

	private PartitionedPanel form;
	private JTable table;
	private TitledPanel titledPanel;
	private JButton ok;
	private JButton searchButton;
	/**
	 * Only set by createDialog. Without a dialog, close still fills results but disposes nothing.
	 */
	private JDialog dialog;

	public SearchPanel(DefaultSelectionModel<T> model)
	{
		super(new BorderLayout());
		this.model = model;
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		// Four columns, as SearchExtension.addSearchUI promises its callers.
		form = new PartitionedPanel(4);
		searchButton = new JButton(localizer.getString("SearchPanel.search.text"));
		JButton all = new JButton(localizer.getString("SearchPanel.all.text"));
		searchButton.addActionListener(new SearchListener(false));
		all.addActionListener(new SearchListener(true));
		JPanel searchButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		searchButtons.add(searchButton);
		searchButtons.add(all);

		// The same model object that search writes into, so new results appear in the table
		// directly.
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
		JScrollPane spane = new JScrollPane(table);
		spane.setPreferredSize(new Dimension(500, 250));

		ok = new JButton(localizer.getString("OK.text"));
		JButton cancel = new JButton(localizer.getString("CANCEL.text"));
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close(true);
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(ok);
		buttons.add(cancel);

		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel top = new JPanel(new BorderLayout(0, 5));
		top.add(form, BorderLayout.CENTER);
		top.add(searchButtons, BorderLayout.SOUTH);
		content.add(top, BorderLayout.NORTH);
		content.add(spane, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		titledPanel = new TitledPanel();
		titledPanel.setComponent(content);
		add(titledPanel);
		// Runs after ok exists; with nothing selected and allowNonSelection false, OK starts
		// disabled.
		updateOK();
	}

	public void setRenderer(Class<?> columnClass, TableCellRenderer renderer)
	{
		table.setDefaultRenderer(columnClass, renderer);
	}

	public void setSingleSelection(boolean single)
	{
		table.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Whether OK may be pressed with no row selected (getResults then gives an empty list).
	 */
	public void setAllowNonSelection(boolean allowNonSelection)
	{
		this.allowNonSelection = allowNonSelection;
		updateOK();
	}

	public void setText(String text)
	{
		titledPanel.setText(text);
	}

	public void addSearchExtension(SearchExtension<T> extension)
	{
		extensions.add(extension);
		// Extensions run in the order they were added, and each one's fields go into the form at
		// once, before any search can run.
		extension.addSearchUI(form);
	}

	public void setComparator(Comparator<T> comparator)
	{
		this.comparator = comparator;
	}

	/**
	 * A modal dialog holding this panel.
	 */
	public JDialog createDialog(Window owner, String title)
	{
		// APPLICATION_MODAL makes setVisible(true) block the caller until close disposes the
		// dialog, so getResults read right afterwards gives the outcome.
		dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		dialog.setContentPane(this);
		// Enter in a search field runs the search
		dialog.getRootPane().setDefaultButton(searchButton);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Cleared so that a new dialog never reports the choice made in an earlier one.
		results = null;
		return dialog;
	}

	/**
	 * The rows chosen with OK in the order shown, null after a cancel.
	 */
	public List<T> getResults()
	{
		return results;
	}

	private void search(boolean force)
	{
		// With extensions A then B, A gets null and returns list L, then B gets L and returns the
		// final list. With no extensions, found stays null and the table is emptied.
		List<T> found = null;
		for (SearchExtension<T> extension : extensions)
		{
			found = extension.search(found, force);
		}
		// The copy keeps sorting and the model from changing a list an extension returned.
		found = found != null ? new ArrayList<T>(found) : new ArrayList<T>();
		if (comparator != null)
		{
			Collections.sort(found, comparator);
		}
		model.setData(found);
		// OK is checked again against whatever selection is left after the new data.
		updateOK();
	}

	private void updateOK()
	{
		ok.setEnabled(allowNonSelection || table.getSelectedRowCount() > 0);
	}

	private void close(boolean withOK)
	{
		// Reset first, so both a cancel and the early return below leave null.
		results = null;
		if (withOK)
		{
			// A double click also lands here; while OK is disabled the dialog stays open and
			// nothing is chosen.
			if (!ok.isEnabled())
			{
				return;
			}
			results = new ArrayList<T>();
			int[] rows = table.getSelectedRows();
			for (int i = 0; i < rows.length; i++)
			{
				// getSelectedRows gives view rows in ascending order, and convertRowIndexToModel
				// maps each one to its model row when a sorter is set. Results therefore follow
				// the order shown.
				results.add(model.getData().get(table.convertRowIndexToModel(rows[i])));
			}
		}
		if (dialog != null)
		{
			dialog.dispose();
		}
	}

	/**
	 * An inner class so that it can call the panel's search; force is fixed per button.
	 */
	class SearchListener implements ActionListener
	{
		private boolean force;

		SearchListener(boolean force)
		{
			this.force = force;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			search(force);
		}
	}
}
