/*
 * Layout manager that places a container's children one after another at their preferred sizes,
 * top to bottom when orientation is 1 and left to right for any other value. Children are read
 * from the container on every call, so the add and remove hooks keep no state and the minimum size
 * equals the preferred size.
 */
package de.bramezo.swing;

import de.bramezo.awt.Component;
import de.bramezo.awt.Container;
import de.bramezo.awt.Dimension;
import de.bramezo.awt.Insets;
import de.bramezo.awt.LayoutManager;

public class BoxLayout implements LayoutManager
{

    private int orientation;

    public BoxLayout(int orientation)
    {
        this.orientation = orientation;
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
     * Vertical case: heights add up, and the width is the widest child plus the side insets. With
     * insets of 2 on every side and children 30x10 and 50x20, the height is 4+10+20 = 34 and the
     * width is max(4, 34, 54) = 54.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        Component[] comps = parent.getComponents();
        Insets insets = parent.getInsets();
        int w = insets.left + insets.right;
        int h = insets.top + insets.bottom;
        for (int i = 0; i < comps.length; i++)
        {
            Component comp = comps[i];
            Dimension prefSize = comp.getPreferredSize();
            // 1 = vertical orientation
            if (orientation == 1)
            {
                h += prefSize.height;
                w = Math.max(w, prefSize.width + insets.left + insets.right);
            }
            else
            {
                w += prefSize.width;
                h = Math.max(h, prefSize.height + insets.top + insets.bottom);
            }
        }
        return new Dimension(w, h);
    }

    /**
     * Each child keeps its preferred size, starting at the top-left inset; children are not
     * stretched to fill the container.
     */
    @Override
    public void layoutContainer(Container component)
    {
        Component[] comps = component.getComponents();
        Insets insets = component.getInsets();
        int x = insets.left;
        int y = insets.top;
        for (int i = 0; i < comps.length; i++)
        {
            Component comp = comps[i];
            Dimension prefSize = comp.getPreferredSize();
            comp.setBounds(x, y, prefSize.width, prefSize.height);
            if (orientation == 1)
            {
                y += prefSize.height;
            }
            else
            {
                x += prefSize.width;
            }
        }
    }

}
