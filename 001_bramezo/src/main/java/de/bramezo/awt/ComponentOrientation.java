/*
 * Reports left-to-right for every instance, since isLeftToRight returns true unconditionally.
 */
package de.bramezo.awt;

public class ComponentOrientation
{
    public static final ComponentOrientation LEFT_TO_RIGHT = new ComponentOrientation();
    private int orientation;

    public ComponentOrientation()
    {
    }
    
    public boolean isLeftToRight()
    {
        return true;
    }
}
