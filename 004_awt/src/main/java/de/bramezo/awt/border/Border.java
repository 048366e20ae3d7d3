package de.bramezo.awt.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A border around an AWT component: the space it takes and how it is drawn.
 */
public interface Border
{
	Insets getBorderInsets(Component c);

	void paintBorder(Component c, Graphics g, int x, int y, int width, int height);
}
