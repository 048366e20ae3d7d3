/*
 * Checks the grid cells PartitionedPanel gives: with four columns, cells fill rows left to right,
 * a separator takes a full row of its own, and vertical glue takes the last row with all the extra
 * height.
 */
package de.bramezo.gui;

import static org.junit.Assert.assertEquals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class PartitionedPanelTest
{
	@Test
	public void cellsWrapAfterTheColumnsAndSeparatorsTakeARow()
	{
		PartitionedPanel panel = new PartitionedPanel(4);
		JLabel[] cells = new JLabel[5];
		for (int i = 0; i < cells.length; i++)
		{
			cells[i] = new JLabel("" + i);
		}
		panel.add(cells[0], 0, 2, 1);
		panel.add(cells[1], 2, 2, 1);
		// The first row is full after two cells of width 2, so this cell starts row 1 at column 0.
		panel.add(cells[2]);
		panel.addSeparator("Titel");
		panel.add(cells[3]);
		// spans more than is left of the row: stays next to the cell before it, the row ends after it
		panel.add(cells[4], 2, 4, 1);
		JComponent glue = panel.addVerticalGlue();

		assertCell(panel, cells[0], 0, 0, 2);
		assertCell(panel, cells[1], 2, 0, 2);
		assertCell(panel, cells[2], 0, 1, 1);
		// The separator is the panel's fourth component, on row 2 across all four columns.
		assertCell(panel, panel.getComponent(3), 0, 2, 4);
		assertCell(panel, cells[3], 0, 3, 1);
		assertCell(panel, cells[4], 1, 3, 4);
		assertCell(panel, glue, 0, 4, 4);
		// A weighty of 1 makes the glue take the spare height, pushing the rows above it to the
		// top.
		assertEquals(1.0, ((GridBagLayout) panel.getLayout()).getConstraints(glue).weighty, 0);
	}

	private static void assertCell(PartitionedPanel panel, java.awt.Component comp, int x, int y, int width)
	{
		GridBagConstraints gbc = ((GridBagLayout) panel.getLayout()).getConstraints(comp);
		assertEquals("x", x, gbc.gridx);
		assertEquals("y", y, gbc.gridy);
		assertEquals("width", width, gbc.gridwidth);
	}
}
