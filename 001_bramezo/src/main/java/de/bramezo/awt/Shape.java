/*
 * Exposes a shape as an Android Path for Graphics2D drawing.
 */
package de.bramezo.awt;

import android.graphics.Path;

import de.bramezo.awt.geom.Rectangle2D;

public interface Shape
{
    Path getPath();
    
    boolean contains(Point p);

    boolean intersects(Rectangle2D rect);
    
}
