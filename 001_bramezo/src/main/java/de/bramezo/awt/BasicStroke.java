package de.bramezo.awt;

/**
 * Graphics2D only stores strokes, so the width is dropped.
 */
public class BasicStroke implements Stroke
{
    /** Creating this stroke does not have any function in android. 
    */
    public BasicStroke(int width)
    {
    }
}
