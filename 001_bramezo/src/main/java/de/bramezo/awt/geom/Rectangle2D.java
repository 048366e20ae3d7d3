package de.bramezo.awt.geom;

/**
 * Bounds given by the top left corner, width and height.
 */
public abstract class Rectangle2D
{
    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();
}
