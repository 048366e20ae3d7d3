/*
 * Checks that VModifiableList mirrors its VList. The helper shown reads what the inner JList
 * displays, finding it with a depth-first search of the component tree. Additions through the
 * field's object or through the VList itself show up, as do removals and a reset. The second test
 * drives VListTableModel directly and checks that it changes the VList and fires one event per
 * change.
 */
package de.bramezo.validation.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.bramezo.validation.objects.VList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

public class VModifiableListTest
{
	/**
	 * Copies the inner JList's model elements in order; if no JList were found, getModel would
	 * throw NullPointerException.
	 */
	private static List<Object> shown(VModifiableList<?> list)
	{
		JList<?> jlist = (JList<?>) find(list, JList.class);
		ListModel<?> model = jlist.getModel();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++)
		{
			items.add(model.getElementAt(i));
		}
		return items;
	}

	/**
	 * Searches depth-first: a matching child is returned before its own children are searched, and
	 * the first match in component order wins. Returns null when nothing matches.
	 */
	private static java.awt.Component find(java.awt.Container c, Class<?> type)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				return child;
			}
			if (child instanceof java.awt.Container)
			{
				java.awt.Component found = find((java.awt.Container) child, type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The pages change the VList only; the list shows its elements after each add, remove and
	 * reset, and its selected indices index the VList.
	 */
	@Test
	public void listFollowsVList() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			VList<String> vlist = new VList<>();
			vlist.add("Gruppe A");
			// Applying stores "Gruppe A", which is the state reset later returns to.
			vlist.apply(false);
			VModifiableList<String> list = new VModifiableList<>();
			list.setValidateableObject(vlist);
			assertEquals(Arrays.asList("Gruppe A"), shown(list));

			// The field's object and vlist are expected to be the same list, so both adds land in
			// it and three items show.
			list.getValidateableObject().add("Gruppe B");
			vlist.add("Gruppe C");
			assertEquals(Arrays.asList("Gruppe A", "Gruppe B", "Gruppe C"), shown(list));

			list.setSelectedValue("Gruppe C");
			// The selected index is the VList's index: "Gruppe C" is at index 2.
			assertArrayEquals(new int[] { 2 }, list.getSelectedIndices());
			vlist.remove("Gruppe A");
			assertEquals(Arrays.asList("Gruppe B", "Gruppe C"), shown(list));

			// Reset drops B and C and undoes the removal, restoring the applied [Gruppe A].
			vlist.reset();
			assertEquals(Arrays.asList("Gruppe A"), shown(list));
		});
	}

	/**
	 * Rows added and removed through the table model change the VList and are told to the table.
	 */
	@Test
	public void tableModelChangesVList() throws Exception
	{
		VList<String> vlist = new VList<>();
		// Gives a single column whose cell is the row's element, read from the model's list field.
		VListTableModel<String> model = new VListTableModel<String>(vlist)
		{
			@Override
			public int getColumnCount()
			{
				return 1;
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				return list.get(row);
			}
		};
		List<TableModelEvent> events = new ArrayList<>();
		// Records every TableModelEvent in order.
		model.addTableModelListener(events::add);
		model.add("x");
		model.add("y");
		model.remove(0);
		assertEquals(Arrays.asList("y"), vlist.getValue());
		assertEquals(1, model.getRowCount());
		assertEquals("y", model.get(0));
		// Expects three events: an insert of x at row 0, an insert of y at row 1, and a delete at
		// row 0; only the last two are checked in detail.
		assertEquals(3, events.size());
		assertEquals(TableModelEvent.INSERT, events.get(1).getType());
		assertEquals(1, events.get(1).getFirstRow());
		assertEquals(TableModelEvent.DELETE, events.get(2).getType());
		assertEquals(0, events.get(2).getFirstRow());
	}
}
