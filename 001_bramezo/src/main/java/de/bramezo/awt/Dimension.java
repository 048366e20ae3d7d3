package de.bramezo.awt;

/**
 * Width and height; callers change the fields in place.
 */
public class Dimension
{
    public int width;
    public int height;

    public Dimension(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
