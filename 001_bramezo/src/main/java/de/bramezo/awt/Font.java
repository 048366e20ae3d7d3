/*
 * Describes a font by family, integer size and style bits, and turns it into an Android Typeface
 * on first use.
 */
package de.bramezo.awt;

import android.graphics.Typeface;

public class Font
{
    public static final int PLAIN = 0;
    public static final int BOLD = 0x1;
    public static final int ITALIC = 0x2;
    private String familyName;
    private int size;
    private int style;
    private Typeface typeface;
    
    public Font(String familyName, int size, int style)
    {
        this.familyName = familyName;
        this.size = size;
        this.style = style;
    }
    
    public float getSize2D()
    {
        return (float) size;
    }
    
    public Font deriveFont(float size)
    {
        // The size is truncated, so 12.7 becomes 12.
        return new Font(familyName, (int) size, style);
    }

    public Typeface getTypeface()
    {
        if(typeface == null)
        {
            // PLAIN, BOLD and ITALIC share their values with the Typeface style constants, so the
            // style passes through unchanged; the result is cached.
            typeface = Typeface.create(familyName, style);
        }
        return typeface;
    }
}
