/*
 * Integer rectangle kept in four public fields that stay writable after construction; the
 * Rectangle2D getters return them widened to double, so it can go wherever a Rectangle2D is taken,
 * as in Polygon.intersects.
 */
package de.bramezo.awt;

import de.bramezo.awt.geom.Rectangle2D;

/**
 * Bounds in integer coordinates: top left corner, width and height.
 */
public class Rectangle extends Rectangle2D
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getWidth()
    {
        return width;
    }

    public double getHeight()
    {
        return height;
    }
}
