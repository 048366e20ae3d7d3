/*
 * Makes borders for components; the one kind here is a solid frame in a single colour, painted as
 * four filled strips inside the given area.
 */
package de.bramezo.swing;

import de.bramezo.awt.Color;
import de.bramezo.awt.Component;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Insets;
import de.bramezo.swing.border.Border;

public class BorderFactory
{
	/**
	 * A frame of the given thickness in the colour; its insets are the thickness on every side.
	 */
	public static Border createLineBorder(Color color, int thickness)
	{
		return new LineBorder(color, thickness);
	}

	static class LineBorder implements Border
	{
		private Color color;
		private int thickness;

		LineBorder(Color color, int thickness)
		{
			this.color = color;
			this.thickness = thickness;
		}

		@Override
		public void paintBorder(Component component, Graphics g, int x, int y, int width, int height)
		{
			int t = thickness;
			g.setColor(color);
			// Top and bottom strips span the full width and the sides only the height between
			// them, so no corner is filled twice; thickness 2 on a 10 by 6 area leaves side strips
			// 2 high.
			g.fillRect(x, y, width, t);
			g.fillRect(x, y + height - t, width, t);
			g.fillRect(x, y + t, t, height - 2 * t);
			g.fillRect(x + width - t, y + t, t, height - 2 * t);
		}

		@Override
		public Insets getBorderInsets(Component component)
		{
			return new Insets(thickness, thickness, thickness, thickness);
		}
	}
}
