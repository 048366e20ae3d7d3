package de.bramezo.awt;

/**
 * A location in integer coordinates.
 */
public class Point
{
    public int x;
    public int y;
}
