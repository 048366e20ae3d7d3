package de.bramezo.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import de.bramezo.gui.icons.AddIcon;
import de.bramezo.gui.icons.EditIcon;
import de.bramezo.gui.icons.RemoveIcon;
import de.bramezo.gui.renderer.StringRenderer;
import de.bramezo.util.Localizer;

/**
 * A list with buttons to add, edit and remove entries beside it. The buttons change nothing
 * themselves: they fire ActionEvents with this list as source and the command "ADD", "EDIT" or
 * "REMOVE" (or the command of a button added with addButton), and the listener changes the list.
 * With setSorted(true) the entries are shown sorted; getSelectedIndices still counts in the order
 * the entries were added.
 */
public class ModifiableList<T> extends JPanel implements ActionListener
{
	public static final String ADD = "ADD";
	public static final String EDIT = "EDIT";
	public static final String REMOVE = "REMOVE";

	private JList<T> list;
	private DefaultListModel<T> model = new DefaultListModel<T>();
	/** the entries in the order they were added */
	private List<T> items = new ArrayList<T>();
	private JPanel buttons;
	private JButton addButton;
	private JButton editButton;
	private JButton removeButton;
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	private boolean sorted = false;

	public ModifiableList()
	{
		super(new BorderLayout(5, 0));
		list = new JList<T>(model);
		list.setVisibleRowCount(6);
		add(new JScrollPane(list), BorderLayout.CENTER);
		buttons = new JPanel(new GridLayout(0, 1, 0, 3));
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		addButton = addButton(ADD, localizer.getString("ModifiableList.add.tooltip"), new AddIcon(16, 16));
		editButton = addButton(EDIT, localizer.getString("ModifiableList.edit.tooltip"), new EditIcon(16, 16));
		removeButton = addButton(REMOVE, localizer.getString("ModifiableList.remove.tooltip"), new RemoveIcon(16, 16));
	}

	/**
	 * Adds an icon button below the others; pressing it fires an ActionEvent with command.
	 */
	public JButton addButton(String command, String tooltip, Icon icon)
	{
		JButton button = UIFactory.createIconOnlyButton(icon);
		button.setActionCommand(command);
		button.setToolTipText(tooltip);
		button.addActionListener(this);
		buttons.add(button);
		return button;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, evt.getActionCommand());
		for (ActionListener l : new ArrayList<ActionListener>(actionListeners))
		{
			l.actionPerformed(event);
		}
	}

	public void addActionListener(ActionListener l)
	{
		actionListeners.add(l);
	}

	public void addListSelectionListener(ListSelectionListener l)
	{
		list.addListSelectionListener(l);
	}

	/**
	 * Mouse listeners are put on the list itself, so clicks on entries reach them.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l)
	{
		list.addMouseListener(l);
	}

	public void setCellRenderer(ListCellRenderer<? super T> renderer)
	{
		list.setCellRenderer(renderer);
	}

	public void addItem(T item)
	{
		items.add(item);
		model.add(sorted ? getSortedPosition(item) : model.size(), item);
	}

	public void removeItem(T item)
	{
		items.remove(item);
		model.removeElement(item);
	}

	/**
	 * Removes all entries, e.g. before they are all added again.
	 */
	protected void removeAllItems()
	{
		items.clear();
		model.clear();
	}

	public T getSelectedItem()
	{
		return list.getSelectedValue();
	}

	public List<T> getSelectedValuesList()
	{
		return list.getSelectedValuesList();
	}

	/**
	 * Positions of the selected entries in the order they were added, ascending; empty when none is
	 * selected.
	 */
	public int[] getSelectedIndices()
	{
		List<T> selected = list.getSelectedValuesList();
		int[] indices = new int[selected.size()];
		for (int i = 0; i < indices.length; i++)
		{
			indices[i] = items.indexOf(selected.get(i));
		}
		Arrays.sort(indices);
		return indices;
	}

	public void setSelectedValue(T item)
	{
		list.setSelectedValue(item, true);
	}

	public void setSingleSelection(boolean single)
	{
		list.setSelectionMode(single ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public void setEditButtonVisible(boolean visible)
	{
		editButton.setVisible(visible);
	}

	public AbstractButton getEditButton()
	{
		return editButton;
	}

	public AbstractButton getRemoveButton()
	{
		return removeButton;
	}

	/**
	 * Sorted entries are ordered by the text the renderer shows (a StringRenderer), else by their
	 * natural order (Comparable), else by toString.
	 */
	public void setSorted(boolean sorted)
	{
		this.sorted = sorted;
		if (sorted)
		{
			List<T> all = new ArrayList<T>(items);
			model.clear();
			for (T item : all)
			{
				model.add(getSortedPosition(item), item);
			}
		}
		else
		{
			model.clear();
			for (T item : items)
			{
				model.addElement(item);
			}
		}
	}

	private int getSortedPosition(T item)
	{
		int pos = 0;
		while (pos < model.size() && compare(model.get(pos), item) <= 0)
		{
			pos++;
		}
		return pos;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compare(T a, T b)
	{
		ListCellRenderer<?> renderer = list.getCellRenderer();
		if (renderer instanceof StringRenderer)
		{
			StringRenderer<T> sr = (StringRenderer<T>) renderer;
			return Collator.getInstance().compare(sr.toString(a), sr.toString(b));
		}
		if (a instanceof Comparable)
		{
			return ((Comparable) a).compareTo(b);
		}
		return Collator.getInstance().compare(String.valueOf(a), String.valueOf(b));
	}
}
