/*
 * Defines a border contract: painting within a component's given rectangle and reporting the
 * insets it occupies.
 */
package de.bramezo.swing.border;

import de.bramezo.awt.Component;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Insets;

public interface Border
{
    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height);
    
    public Insets getBorderInsets(Component component);
}
