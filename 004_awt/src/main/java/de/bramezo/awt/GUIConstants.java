/*
 * Shared integer codes for layout: 0 to 4 for positions, 10 to 13 for compass sides, and 20 and 21
 * for orientation.
 */
package de.bramezo.awt;

public interface GUIConstants {

    public static final int CENTER = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public static final int NORTH = 10;
    public static final int SOUTH = 11;
    public static final int WEST = 12;
    public static final int EAST = 13;


    public final static int VERTICAL = 20;


    public final static int HORIZONTAL = 21;
}
