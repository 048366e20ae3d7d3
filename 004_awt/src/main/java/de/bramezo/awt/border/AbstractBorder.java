package de.bramezo.awt.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A border that takes no space and draws nothing, for subclasses to change.
 */
public abstract class AbstractBorder implements Border
{
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
	}

	public Insets getBorderInsets(Component c)
	{
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	/**
	 * Fills the given insets and returns them.
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.top = insets.left = insets.bottom = insets.right = 0;
		return insets;
	}
}
