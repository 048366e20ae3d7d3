/*
 * Draws a minus as one horizontal bar centred vertically, the same bar as in the plus.
 */
package de.bramezo.gui.icons;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A red minus.
 */
public class RemoveIcon extends AbstractIcon
{
	public RemoveIcon(int width, int height)
	{
		super(width, height);
	}

	@Override
	protected Color getColor()
	{
		return new Color(200, 0, 0);
	}

	@Override
	protected void paintShape(Graphics2D g, int width, int height)
	{
		// For 16 x 16 the bar is 4 pixels thick, covering y 6 to 9 and x 1 to 14.
		int bar = Math.max(2, Math.min(width, height) / 4);
		g.fillRect(1, (height - bar) / 2, width - 2, bar);
	}
}
