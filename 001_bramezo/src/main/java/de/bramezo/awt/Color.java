package de.bramezo.awt;

/**
 * Immutable colour with red, green, blue and alpha channels of 0 to 255 each, kept packed as ARGB.
 */
public class Color implements Paint
{
    public static final Color RED = new Color(255, 0, 0, 255);
    public static final Color BLACK = new Color(0, 0, 0, 255);

    private final int value;

    public Color(int r, int g, int b, int a)
    {
        value = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public int getRed()
    {
        return (value >> 16) & 0xFF;
    }

    public int getGreen()
    {
        return (value >> 8) & 0xFF;
    }

    public int getBlue()
    {
        return value & 0xFF;
    }

    public int getAlpha()
    {
        return (value >> 24) & 0xFF;
    }
}
