/*
 * Contract for paintable images: draw onto a component's Graphics at x, y and report the icon's
 * width and height.
 */
package de.bramezo.swing;

import de.bramezo.awt.Component;
import de.bramezo.awt.Graphics;

public interface Icon
{
    public void paintIcon(Component c, Graphics g, int x, int y);

    public int getIconWidth();

    public int getIconHeight();
}
