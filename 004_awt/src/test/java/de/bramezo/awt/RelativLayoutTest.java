/*
 * Lays out named Canvas components by RelativLayout constraint strings and compares their bounds
 * with the siblings they name and with the container's edges. The third and fourth fields give the
 * size a component asks for, as preferredLayoutSize shows, the ninth names the sibling to its left
 * and the tenth the sibling above it.
 */
package de.bramezo.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

/**
 * The constraints of RelativLayout's demo: components sit right of and below their named
 * siblings, and the resize priorities make the whole fill the container.
 */
public class RelativLayoutTest
{
	/**
	 * The name lets other constraints refer to this component; the constraint string reaches the
	 * layout through Container.add.
	 */
	private static Component add(Panel panel, String name, String constraints)
	{
		Canvas c = new Canvas();
		c.setName(name);
		panel.add(c, constraints);
		return c;
	}

	@Test
	public void placesByNamedSiblingsAndFillsTheContainer()
	{
		Panel panel = new Panel();
		RelativLayout layout = new RelativLayout();
		panel.setLayout(layout);
		panel.setSize(600, 600);
		// HEADER names no sibling and lands at the top left; LIST1 goes under it, LIST2 right of
		// LIST1, and the three buttons in a row under LIST1.
		Component header = add(panel, "HEADER", ",,100,30,7,1");
		Component list1 = add(panel, "LIST1", ",,40,50,7,2,,,,HEADER");
		Component list2 = add(panel, "LIST2", ",,60,50,,2,,,LIST1,HEADER");
		Component bt1 = add(panel, "BT1", ",,33,20,1,,,,,LIST1");
		Component bt2 = add(panel, "BT2", ",,33,20,2,,,,BT1,LIST1");
		Component bt3 = add(panel, "BT3", ",,34,20,4,,,,BT2,LIST1");
		panel.doLayout();

		Rectangle h = header.getBounds();
		Rectangle l1 = list1.getBounds();
		Rectangle l2 = list2.getBounds();
		assertEquals(0, h.x);
		assertEquals(0, h.y);
		assertEquals(h.height, l1.y);
		assertEquals(l1.y, l2.y);
		assertEquals(l1.x + l1.width, l2.x);
		assertEquals(h.width, l2.x + l2.width);
		assertEquals(l1.y + l1.height, bt1.getY());
		assertEquals(bt1.getX() + bt1.getWidth(), bt2.getX());
		assertEquals(bt2.getX() + bt2.getWidth(), bt3.getX());
		assertEquals(h.width, bt3.getX() + bt3.getWidth());
		// the growth reaches the container's edges
		assertEquals(600, h.width);
		assertEquals(600, bt3.getY() + bt3.getHeight());
		// header and lists have y priorities and grow; the buttons have none and keep 20
		assertTrue(h.height > 30 && l1.height > 50);
		assertEquals(20, bt1.getHeight());

		// new constraints with parent names are resolved on the next layout
		layout.setConstraints(header, ",,100,100,7,1");
		layout.setConstraints(list1, ",,40,10,7,2,,,,HEADER");
		layout.setConstraints(list2, ",,60,10,,2,,,LIST1,HEADER");
		layout.layoutContainer(panel);
		// With HEADER asking 100 and the lists 10, the header ends taller than LIST1 and LIST2
		// still starts at the header's bottom.
		assertTrue(header.getHeight() > list1.getHeight());
		assertEquals(header.getHeight(), list2.getY());
		assertEquals(list1.getX() + list1.getWidth(), list2.getX());
	}

	/**
	 * The timeout fails the test after 10 seconds if the layout does not finish once LIST1's named
	 * sibling is gone.
	 */
	@Test(timeout = 10000)
	public void placesAtTheEdgeWhenTheNamedSiblingIsRemoved()
	{
		Panel panel = new Panel();
		RelativLayout layout = new RelativLayout();
		panel.setLayout(layout);
		panel.setSize(600, 600);
		Component header = add(panel, "HEADER", ",,100,30,7,1");
		Component list1 = add(panel, "LIST1", ",,40,50,7,2,,,,HEADER");
		panel.doLayout();
		assertEquals(header.getHeight(), list1.getY());

		panel.remove(header);
		// With HEADER removed only LIST1 is left, so the preferred size is its own 40 by 50.
		assertEquals(new Dimension(40, 50), layout.preferredLayoutSize(panel));
		panel.doLayout();
		// LIST1 falls back to the top edge.
		assertEquals(0, list1.getY());
	}
}
