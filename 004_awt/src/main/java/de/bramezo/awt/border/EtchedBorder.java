package de.bramezo.awt.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A 2 pixel line that looks cut into the surface: a darker and a brighter shade of the
 * component's background.
 */
public class EtchedBorder extends AbstractBorder
{
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color background = c.getBackground();
		g.setColor(background.darker());
		g.drawRect(x, y, width - 2, height - 2);
		g.setColor(background.brighter());
		g.drawLine(x + 1, y + height - 3, x + 1, y + 1);
		g.drawLine(x + 1, y + 1, x + width - 3, y + 1);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y + height - 1, x + width - 1, y);
	}

	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.top = insets.left = insets.bottom = insets.right = 2;
		return insets;
	}
}
