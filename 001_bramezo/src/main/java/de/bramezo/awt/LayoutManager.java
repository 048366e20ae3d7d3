/*
 * Lets Container hand off child placement and sizing; Container calls layoutContainer from
 * doLayout and preferredLayoutSize from getPreferredSize.
 */
package de.bramezo.awt;

public interface LayoutManager
{
    public void addLayoutComponent(Component comp, Object constraints);
    public void addLayoutComponent(String name, Component comp);
    
    public void removeLayoutComponent(Component container);
    
    public void layoutContainer(Container container);
    public Dimension minimumLayoutSize(Container container);
    public Dimension preferredLayoutSize(Container container);
}
