/*
 * Measures text width with the given Paint, truncating the fractional result to whole pixels.
 */
package de.bramezo.awt;

public class FontMetrics
{
    private android.graphics.Paint paint; 
    
    FontMetrics(android.graphics.Paint paint)
    {
        this.paint = paint;
    }
    
    public int stringWidth(String string)
    {
        return (int)paint.measureText(string);
    }
}
