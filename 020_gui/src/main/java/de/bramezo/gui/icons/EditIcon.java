/*
 * Draws a pencil as a parallelogram from the lower left to the upper right corner.
 */
package de.bramezo.gui.icons;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A blue diagonal bar (a pencil).
 */
public class EditIcon extends AbstractIcon
{
	public EditIcon(int width, int height)
	{
		super(width, height);
	}

	@Override
	protected Color getColor()
	{
		return new Color(0, 70, 190);
	}

	@Override
	protected void paintShape(Graphics2D g, int width, int height)
	{
		int bar = Math.max(2, Math.min(width, height) / 4);
		// Corners 1 pixel inside the edges; for 16 x 16 with bar 4 they are (1,11), (5,15),
		// (15,5), (11,1).
		g.fillPolygon(new int[] { 1, 1 + bar, width - 1, width - 1 - bar }, new int[] { height - 1 - bar, height - 1, 1 + bar, 1 }, 4);
	}
}
