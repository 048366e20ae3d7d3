package de.bramezo.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Form of a fixed number of equally weighted columns. Added components fill the cells row by
 * row and wrap to the next row when a row is full. The indent is kept free on the left of every
 * row except separators.
 */
public class PartitionedPanel extends JPanel
{
	private int columns;
	private int column = 0;
	private int row = 0;
	private int anchor = GridBagConstraints.WEST;
	private int indentSize = 0;

	public PartitionedPanel()
	{
		this(2);
	}

	public PartitionedPanel(int columns)
	{
		super(new GridBagLayout());
		this.columns = columns;
	}

	/**
	 * Puts comp into the next cell, stretched horizontally. A panel already shown lays itself out
	 * and paints itself again.
	 */
	@Override
	public Component add(Component comp)
	{
		add(comp, GridBagConstraints.HORIZONTAL, 1, 1);
		return comp;
	}

	/**
	 * @param fill a GridBagConstraints fill constant (NONE, BOTH, HORIZONTAL)
	 * @param gridwidth number of columns taken, at most the number of columns
	 */
	public void add(Component comp, int fill, int gridwidth, int gridheight)
	{
		add(comp, fill, gridwidth, gridheight, 1.0, 0.0);
	}

	public void add(Component comp, int fill, int gridwidth, int gridheight, double weightx, double weighty)
	{
		gridwidth = Math.min(gridwidth, columns);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		gbc.anchor = anchor;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.insets = new Insets(2, column == 0 ? 2 + indentSize : 2, 2, 2);
		super.add(comp, gbc);
		revalidate();
		repaint();
		column += gridwidth;
		if (column >= columns)
		{
			breakRow();
		}
	}

	/**
	 * Starts a new row unless the current row is still empty.
	 */
	public void breakRow()
	{
		if (column > 0)
		{
			column = 0;
			row++;
		}
	}

	/**
	 * A line over the whole width with the title on its left, in a row of its own.
	 */
	public void addSeparator(String title)
	{
		breakRow();
		JPanel separator = new JPanel(new BorderLayout(5, 0));
		separator.setOpaque(false);
		JLabel label = new JLabel(title);
		separator.add(label, BorderLayout.WEST);
		JPanel line = new JPanel(new GridBagLayout());
		line.setOpaque(false);
		GridBagConstraints lc = new GridBagConstraints();
		lc.weightx = 1.0;
		lc.fill = GridBagConstraints.HORIZONTAL;
		line.add(new JSeparator(), lc);
		separator.add(line, BorderLayout.CENTER);
		separator.setBorder(BorderFactory.createEmptyBorder(row > 0 ? 8 : 0, 0, 2, 0));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridwidth = columns;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(2, 2, 2, 2);
		super.add(separator, gbc);
		row++;
	}

	/**
	 * Adds an empty row over the whole width that takes all spare height, so the rows above keep
	 * their preferred height at the top. The filler is returned, so it can be removed again.
	 */
	public JComponent addVerticalGlue()
	{
		breakRow();
		JPanel glue = new JPanel();
		glue.setOpaque(false);
		add(glue, GridBagConstraints.BOTH, columns, 1, 1.0, 1.0);
		return glue;
	}

	/**
	 * Number of columns for the cells added from now on; the row begun so far is ended first.
	 */
	public void setCurrentColumnCount(int columns)
	{
		breakRow();
		this.columns = columns;
	}

	/**
	 * GridBagConstraints anchor for the components added from now on.
	 */
	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}

	/**
	 * Space kept free left of the first column of the rows added from now on.
	 */
	public void setIndentSize(int indentSize)
	{
		this.indentSize = indentSize;
	}
}
