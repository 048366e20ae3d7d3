/*
 * Draws a plus from two crossing bars of equal thickness, centred in the icon.
 */
package de.bramezo.gui.icons;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A green plus.
 */
public class AddIcon extends AbstractIcon
{
	public AddIcon(int width, int height)
	{
		super(width, height);
	}

	@Override
	protected Color getColor()
	{
		return new Color(0, 140, 0);
	}

	@Override
	protected void paintShape(Graphics2D g, int width, int height)
	{
		// Bar thickness is a quarter of the shorter side, at least 2; 16 x 16 gives 4, starting at
		// (16 - 4) / 2 = 6.
		int bar = Math.max(2, Math.min(width, height) / 4);
		g.fillRect(1, (height - bar) / 2, width - 2, bar);
		g.fillRect((width - bar) / 2, 1, bar, height - 2);
	}
}
