package de.bramezo.gui.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A drawn icon of a fixed size. It is painted in its colour while enabled, grey otherwise; the
 * state is its own (setEnabled) and that of the component it is painted on.
 */
public abstract class AbstractIcon implements Icon
{
	private int width;
	private int height;
	private boolean enabled = true;

	protected AbstractIcon(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean active = enabled && (c == null || c.isEnabled());
		g2.setColor(active ? getColor() : Color.LIGHT_GRAY);
		g2.translate(x, y);
		paintShape(g2, width, height);
		g2.dispose();
	}

	protected abstract Color getColor();

	protected abstract void paintShape(Graphics2D g, int width, int height);

	@Override
	public int getIconWidth()
	{
		return width;
	}

	@Override
	public int getIconHeight()
	{
		return height;
	}
}
