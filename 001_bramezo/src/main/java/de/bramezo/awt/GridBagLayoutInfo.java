package de.bramezo.awt;

/**
 * Holds column widths and row heights as given; update replaces both array references without
 * copying.
 */
class GridBagLayoutInfo
{
    int[] widths;
    int[] heights;
    
    GridBagLayoutInfo(int[] widths, int[] heights)
    {
        this.widths = widths;
        this.heights = heights;
    }
    
    void update(int[] widths, int[] heights)
    {
        this.widths = widths;
        this.heights = heights;
    }
}
