package de.bramezo.awt;

/**
 * Lays the children out in add order, row by row, in a grid of equal cells that fills the area
 * inside the insets. A row count above 0 fixes the rows and the columns follow from the number of
 * children; a row count of 0 fixes the columns instead.
 */
public class GridLayout implements LayoutManager
{
    private int rows;
    private int cols;
    private int hgap;
    private int vgap;

    public GridLayout(int rows, int cols)
    {
        this(rows, cols, 0, 0);
    }

    public GridLayout(int rows, int cols, int hgap, int vgap)
    {
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints)
    {
    }

    @Override
    public void addLayoutComponent(String name, Component comp)
    {
    }

    @Override
    public void removeLayoutComponent(Component comp)
    {
    }

    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    /**
     * The largest child preference times the grid, plus the gaps and the insets.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension dim = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
        int n = parent.getComponentCount();
        if(n == 0)
        {
            return dim;
        }
        int w = 0;
        int h = 0;
        for(int i = 0; i < n; i++)
        {
            Dimension pref = parent.getComponent(i).getPreferredSize();
            w = Math.max(w, pref.width);
            h = Math.max(h, pref.height);
        }
        int nrows = getRows(n);
        int ncols = getColumns(n);
        dim.width += ncols * w + (ncols - 1) * hgap;
        dim.height += nrows * h + (nrows - 1) * vgap;
        return dim;
    }

    @Override
    public void layoutContainer(Container parent)
    {
        int n = parent.getComponentCount();
        if(n == 0)
        {
            return;
        }
        Insets insets = parent.getInsets();
        int nrows = getRows(n);
        int ncols = getColumns(n);
        int w = (parent.getWidth() - insets.left - insets.right - (ncols - 1) * hgap) / ncols;
        int h = (parent.getHeight() - insets.top - insets.bottom - (nrows - 1) * vgap) / nrows;
        for(int i = 0; i < n; i++)
        {
            int row = i / ncols;
            int col = i % ncols;
            parent.getComponent(i).setBounds(insets.left + col * (w + hgap), insets.top + row * (h + vgap), w, h);
        }
    }

    private int getRows(int n)
    {
        return rows > 0 ? rows : (n + cols - 1) / cols;
    }

    private int getColumns(int n)
    {
        return rows > 0 ? (n + rows - 1) / rows : cols;
    }
}
