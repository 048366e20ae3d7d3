/*
 * Tests ModifiableList through its inner components: the buttons it creates, the JList that shows
 * the items, and mouse events sent straight to that JList. The second test shows that a sorted
 * list displays items in alphabetical order while its own index methods count in adding order.
 */
package de.bramezo.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

import de.bramezo.gui.icons.FileIcon;
import de.bramezo.gui.renderer.AbstractMultiRenderer;

public class ModifiableListTest
{
	@Test
	public void buttonsFireTheirCommandsWithTheListAsSource()
	{
		ModifiableList<String> list = new ModifiableList<String>();
		final List<ActionEvent> events = new ArrayList<ActionEvent>();
		list.addActionListener(e -> events.add(e));
		list.addButton("READ", "lesen", new FileIcon());
		List<AbstractButton> buttons = buttons(list);
		// Three built-in buttons plus the added one; buttons skips scroll panes, so nothing inside
		// the list is counted.
		assertEquals(4, buttons.size());
		for (AbstractButton b : buttons)
		{
			// Buttons are clicked in panel order, so each event index matches the button index.
			b.doClick();
		}
		assertEquals(4, events.size());
		// two callers compare the commands with ==
		assertSame("ADD", events.get(0).getActionCommand());
		assertSame("EDIT", events.get(1).getActionCommand());
		assertSame("REMOVE", events.get(2).getActionCommand());
		// A command passed in by the caller is compared by equality only.
		assertEquals("READ", events.get(3).getActionCommand());
		// Listeners get the list itself as the source, not the clicked button.
		assertSame(list, events.get(0).getSource());
		assertSame(buttons.get(1), list.getEditButton());
		assertSame(buttons.get(2), list.getRemoveButton());
	}

	@Test
	public void addRemoveAndSortedIndicesFollowTheAddingOrder()
	{
		ModifiableList<String> list = new ModifiableList<String>();
		// Items are shown in alphabetical order of the renderer's text.
		list.setSorted(true);
		list.setCellRenderer(new AbstractMultiRenderer<String>()
		{
			@Override
			public String toString(String object)
			{
				return object;
			}
		});
		list.addItem("Meier");
		list.addItem("Albers");
		list.addItem("Zander");
		list.addItem("Huber");
		JList<?> jlist = jlist(list);
		assertEquals(List.of("Albers", "Huber", "Meier", "Zander"), shown(jlist));

		list.setSelectedValue("Meier");
		assertEquals("Meier", list.getSelectedItem());
		// Display positions 0 and 3 are the first and last names shown.
		jlist.setSelectedIndices(new int[] { 0, 3 });
		assertEquals(List.of("Albers", "Zander"), list.getSelectedValuesList());
		// indices count in the adding order: Meier 0, Albers 1, Zander 2, Huber 3
		assertArrayEquals(new int[] { 1, 2 }, list.getSelectedIndices());

		list.removeItem("Albers");
		assertEquals(List.of("Huber", "Meier", "Zander"), shown(jlist));
		jlist.setSelectedIndex(2);
		// After the second-added item goes, the adding order is first, third, fourth; display
		// position 2 holds the one added third, now at adding index 1.
		assertArrayEquals(new int[] { 1 }, list.getSelectedIndices());
	}

	@Test
	public void mouseListenersReachTheInnerList()
	{
		ModifiableList<String> list = new ModifiableList<String>();
		final int[] clicks = new int[1];
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				clicks[0] += e.getClickCount();
			}
		});
		JList<?> jlist = jlist(list);
		// The event carries a click count of 2; the count reaching the listener added on the outer
		// list proves it was forwarded.
		jlist.dispatchEvent(new MouseEvent(jlist, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
		assertEquals(2, clicks[0]);
	}

	private static List<Object> shown(JList<?> jlist)
	{
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < jlist.getModel().getSize(); i++)
		{
			result.add(jlist.getModel().getElementAt(i));
		}
		return result;
	}

	/**
	 * Returns the first JList found depth first, or null.
	 */
	static JList<?> jlist(Container parent)
	{
		for (Component c : parent.getComponents())
		{
			if (c instanceof JList)
			{
				return (JList<?>) c;
			}
			if (c instanceof Container)
			{
				JList<?> l = jlist((Container) c);
				if (l != null)
				{
					return l;
				}
			}
		}
		return null;
	}

	static List<AbstractButton> buttons(Container parent)
	{
		List<AbstractButton> result = new ArrayList<AbstractButton>();
		for (Component c : parent.getComponents())
		{
			if (c instanceof AbstractButton)
			{
				result.add((AbstractButton) c);
			}
			else if (c instanceof Container && !(c instanceof JScrollPane))
			{
				result.addAll(buttons((Container) c));
			}
		}
		return result;
	}
}
