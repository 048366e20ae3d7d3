/*
 * Lays out each component either at the container's inset origin or directly to the right of, or
 * below, a named sibling, keeping the settings for each component in a hashtable of
 * RelativConstraints. layoutContainer runs three passes in order. The first computes initial sizes
 * from a percentage of the content area, a pixel value or the preferred size. The second grows or
 * shrinks components by their resize-priority bits until the laid-out extent meets the content
 * area. The third recomputes positions, which are then applied with setBounds. A sibling name is
 * resolved to a component on the first positioning pass and is then cleared.
 */
package de.bramezo.awt;

import de.bramezo.log.Log;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager2;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bileşenleri kapsayıcıya veya başka bir bileşene göre konumlandıran bir LayoutManager.<br>
 *  
 *  'RelativLayout'kullan:<br>
<blockquote>
  [...]<br>
  Button b;<br><br>
  Panel p = new Panel(new RelativLayout());<br>
  b = new Button();<br>
  b.setName("B1");<br>
  p.add(b, ",,10,10,1,1");<br>
  b = new Button();<br>
  b.setName("B2");<br>
  p.add(b, ",,10,10,2,1,,,B1");<br>
[...]
  </blockquote>
@see RelativConstraints
 */

public class RelativLayout implements LayoutManager2
{
    /**
     * Maps each component to the RelativConstraints object it was given; the layout passes write
     * computed x, y, width and height back into these objects, so they hold both the settings and
     * the working state of a pass.
     */
    private Hashtable m_constraints = new Hashtable();

    /**
      * @see LayoutManager2
     */
    public void addLayoutComponent(Component comp, Object constraint)
    {
        setConstraints(comp, constraint);
    }

    /**
      * @see LayoutManager2
     */
    public void addLayoutComponent(String constraint, Component comp)
    {
        // Swaps the arguments so that String constraints take the same parsing path as the
        // two-argument form.
        addLayoutComponent(comp, constraint);
    }
    
    /**
      * @see LayoutManager2
     */
    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            // Sizes are reset from the constraints on every call, so adjustSizes starts from fresh
            // values instead of stacking on the previous layout's adjustments.
            calculateInitialSizes(parent);
            adjustSizes(parent);
            // Positions are computed again here because adjustSizes changed widths and heights
            // after its own measuring pass.
            calculateSizeAndPositions(parent);
            int count = parent.getComponentCount();
            for(int i = 0; i < count; i++)
            {
                Component comp = parent.getComponent(i);
                RelativConstraints rc = (RelativConstraints) m_constraints.get(comp);
                // Widths, heights and coordinates are kept as doubles and are truncated to int
                // only here.
                comp.setBounds((int)rc.x, (int)rc.y, (int)rc.width, (int)rc.height);
            }
        }
    }
    
    /**
     * Returns the container size minus its insets; for example, 600x600 with top 30 and left,
     * bottom and right 8 gives 584x562.
     */
    private Dimension getContentSize(Container parent)
    {
        Dimension dim = parent.getSize();
        Insets in = parent.getInsets();
        dim.width -= in.left + in.right;
        dim.height -= in.top + in.bottom;
        return dim;
    }
    
    /**
     * Distributes the gap between the content area and the current extent over components whose
     * priority bits are set, working in steps that shrink as the gap closes.
     */
    private void adjustSizes(Container parent)
    {
        int count = parent.getComponentCount();
        Dimension pdim = getContentSize(parent);
        Dimension currentSize = calculateSizeAndPositions(parent);
        Insets in = parent.getInsets();
        // The measured extent starts at in.left, so the left inset is added to the target; for
        // example, content width 584, left inset 8 and extent 500 give xdiff 92.
        int xdiff = pdim.width + in.left - currentSize.width;
        int ydiff = pdim.height + in.top - currentSize.height;
        
        // Starting at 1 lets the loop run at least once; the counters are reset at the start of
        // each round through the priority list.
        int countResizedX = 1;
        int countResizedY = 1;
        Vector xPrios = new Vector();
        Vector yPrios = new Vector();
        int xPrioIndex = 0;
        int yPrioIndex = 0;
        for(int i = 0; i < count; i++)
        {
            Component comp = parent.getComponent(i);
            RelativConstraints rc = (RelativConstraints) m_constraints.get(comp);
            // Scans single bits from 1 up to 2^27 and records each distinct bit once. Order
            // follows first appearance: component A with priority 2 and then B with priority 5
            // give the list [2, 1, 4].
            for(long p = 1; p < 268435456; p = p << 1)
            {
                if((p & rc.xResizePriority) > 0)
                {
                    Long l = new Long(p);
                    if(!xPrios.contains(l))
                    {
                        xPrios.addElement(l);
                    }
                }
                if((p & rc.yResizePriority) > 0)
                {
                    Long l = new Long(p);
                    if(!yPrios.contains(l))
                    {
                        yPrios.addElement(l);
                    }
                }
            }
        }
        
        // The loop ends when both gaps are zero, or when a full round through the priority bits
        // resized nothing on either axis.
        while((xdiff != 0 || ydiff != 0) && (countResizedX > 0 || countResizedY > 0))
        {
            if(xPrioIndex == 0)
            {
                countResizedX = 0;
            }
            if(yPrioIndex == 0)
            {
                countResizedY = 0;
            }
            int enlargeX = 0;
            // A gap within ±10 moves by 1 per step; a larger gap moves by a tenth, truncated, so
            // 92 goes to 83, then 75, and so on.
            if(xdiff <= 10 && xdiff >= -10)
            {
                if(xdiff > 0)
                {
                    enlargeX = 1;
                }
                else if(xdiff < 0)
                {
                    enlargeX = -1;
                }
            }
            else
            {
                enlargeX = xdiff / 10;
            }
            int enlargeY = 0;
            if(ydiff <= 10 && ydiff >= -10)
            {
                if(ydiff > 0)
                {
                    enlargeY = 1;
                }
                else if(ydiff < 0)
                {
                    enlargeY = -1;
                }
            }
            else
            {
                enlargeY = ydiff / 10;
            }

            // The gap shrinks by one step per iteration, not per resized component, so every
            // component sharing the current bit receives the full step.
            xdiff -= enlargeX;
            ydiff -= enlargeY;
            // Sentinel used when no component has a priority bit in the scanned range.
            long xPrio = -9999;
            if(xPrios.size() > 0)
            {
                xPrio = ((Long) xPrios.elementAt(xPrioIndex)).longValue();
            }
            long yPrio = -9999;
            if(yPrios.size() > 0)
            {
                yPrio = ((Long) yPrios.elementAt(yPrioIndex)).longValue();
            }

            for(int i = 0; i < count; i++)
            {
                Component comp = parent.getComponent(i);
                RelativConstraints rc = (RelativConstraints) m_constraints.get(comp);
                if(enlargeX != 0)
                {
                    if((rc.xResizePriority & xPrio) > 0)
                    {
                        rc.width += enlargeX;
                        countResizedX++;
                    }
                }
                if(enlargeY != 0)
                {
                    if((rc.yResizePriority & yPrio) > 0)
                    {
                        rc.height += enlargeY;
                        countResizedY++;
                    }
                }
            }
            // The two axes rotate through their own priority lists independently, and each wraps
            // back to 0 after its last bit.
            xPrioIndex++;
            if(xPrioIndex >= xPrios.size())
            {
                xPrioIndex = 0;
            }
            yPrioIndex++;
            if(yPrioIndex >= yPrios.size())
            {
                yPrioIndex = 0;
            }
        }
    }
    
    /**
     * Sweeps the children repeatedly until each has both coordinates set, and returns the largest
     * right and bottom edges, truncated to int. These edges include the left and top insets but
     * not the right and bottom ones.
     */
    private Dimension calculateSizeAndPositions(Container parent)
    {
        int count = parent.getComponentCount();
        Insets in = parent.getInsets();
        Vector calculated = new Vector(count);
        double width = 0;
        double height = 0;
        while(calculated.size() != count)
        {
            for(int i = 0; i < count; i++)
            {
                boolean xdone = false;
                boolean ydone = false;
                Component comp = parent.getComponent(i);
                if(!calculated.contains(comp))
                {
                    RelativConstraints rconst = (RelativConstraints) m_constraints.get(comp);
                    if(rconst.xParentName != null)
                    {
                        rconst.relativParentX = resolveName(parent, rconst.xParentName);
                        // The name is cleared so later passes reuse the resolved reference. A name
                        // that cannot be resolved leaves the reference null, which places the
                        // component at the inset origin.
                        rconst.xParentName = null;
                    }
                    if(rconst.yParentName != null)
                    {
                        rconst.relativParentY = resolveName(parent, rconst.yParentName);
                        rconst.yParentName = null;
                    }
                    // A missing reference, the container itself, or a component that is not a
                    // child of this container all anchor the component at the left inset.
                    if(rconst.relativParentX == null || rconst.relativParentX == parent
                        || rconst.relativParentX.getParent() != parent)
                    {
                        rconst.x = in.left;
                        double w = rconst.x + rconst.width;
                        width = width < w ? w : width;
                        xdone = true;
                    }
                    else
                    {
                        // The component waits for a later sweep until its x anchor has been
                        // placed. A parent at x 8 with width 100 puts this component at x 108.
                        if(calculated.contains(rconst.relativParentX))
                        {
                            RelativConstraints prc = (RelativConstraints)m_constraints.get(rconst.relativParentX);
                            double w = rconst.width + prc.x + prc.width; 
                            width = width < w ? w : width;
                            rconst.x = prc.x + prc.width;
                            xdone = true;
                        }
                    }
                    if(rconst.relativParentY == null || rconst.relativParentY == parent
                        || rconst.relativParentY.getParent() != parent)
                    {
                        rconst.y = in.top;
                        double h = rconst.y + rconst.height;
                        height = height < h ? h : height;
                        ydone = true;
                    }
                    else
                    {
                        if(calculated.contains(rconst.relativParentY))
                        {
                            RelativConstraints prc = (RelativConstraints)m_constraints.get(rconst.relativParentY);
                            double h = rconst.height + prc.y + prc.height;
                            height = height < h ? h : height;
                            rconst.y = prc.y + prc.height;
                            ydone = true;
                        }
                    }
                    // A component whose x was set but whose y is still waiting is not marked, so
                    // both coordinates are recomputed on the next sweep.
                    if(xdone && ydone)
                    {
                        calculated.addElement(comp);
                    }
                }
            }
        }
        return new Dimension((int)width, (int)height);
    }
    
    /**
     * Returns the first child whose name equals the given one; if none matches, it logs at debug
     * level and returns null.
     */
    private Component resolveName(Container parent, String name)
    {
        int count = parent.getComponentCount();
        for(int i = 0; i < count; i++)
        {
            Component comp = parent.getComponent(i);
            if(name.equals(comp.getName()))
            {
                return comp;
            }
        }
        Log.getRootLogger().debug("RelativLayout: Could not find relativ Parent '" + name + "'");
        return null;
    }

    private void calculateInitialSizes(Container parent)
    {
        int count = parent.getComponentCount();
        for(int i = 0; i < count; i++)
        {
            Component comp = parent.getComponent(i);
            calculatePreferredSize(comp, parent);
        }        
    }

    /**
     * Width and height each come from the first source that applies: a percentage of the content
     * area, then a pixel value, then the preferred size. A negative setting means unset. For
     * example, content width 584 at 50 percent gives 584 / 100 * 50 = 292.
     */
    private void calculatePreferredSize(Component comp, Container parent)
    {
        double w = -1;
        double h = -1;
        RelativConstraints rconst = (RelativConstraints) m_constraints.get(comp);
        if(parent != null)
        {
            Dimension dim = parent.getSize();
            Insets in = parent.getInsets();
            dim = new Dimension(dim.width - in.left - in.right, dim.height - in.top - in.bottom);
            if(rconst.widthInPercent >= 0)
            {
                w = (int) (((double)dim.width) / 100 * rconst.widthInPercent);
            }
            if(rconst.heightInPercent >= 0)
            {
                h = (int) (((double) dim.height) / 100 * rconst.heightInPercent);
            }
        }
        if(w < 0 && rconst.widthInPixel >= 0)
        {
            w = rconst.widthInPixel;
        }
        if(h < 0 && rconst.heightInPixel >= 0)
        {
            h = rconst.heightInPixel;
        }
        if(w < 0)
        {
            w = comp.getPreferredSize().width;
        }
        if(h < 0)
        {
            h = comp.getPreferredSize().height;
        }
        rconst.width = w;
        rconst.height = h;
    }

    /**
      * @see LayoutManager2
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(10,10);
    }

    /**
      * @see LayoutManager2 
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        calculateInitialSizes(parent);
        return calculateSizeAndPositions(parent);
    }

    /**
      @see LayoutManager2 
     */
    public Dimension maximumLayoutSize(Container parent)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
      * @see LayoutManager2
     */
    public void removeLayoutComponent(Component comp)
    {
        m_constraints.remove(comp);
    }

    /**
      * @see LayoutManager2
     */
    public float getLayoutAlignmentX(Container parent)
    {
        return 0.0f;
    }

    /**
      * @see LayoutManager2
     */
    public float getLayoutAlignmentY(Container parent)
    {
        return 0.0f;
    }

    /**
      * @see LayoutManager2
     */
    public void invalidateLayout(Container parent)
    {
    }

    /**
     * If no child has the given name, the resolved component is null and the other overload
     * returns without storing anything.
     */
    public void setConstraints(Container cont, String name, Object constraint)
    {
        Component c = resolveName(cont, name);
        setConstraints(c, constraint);
    }

    /**
      * Bileşenin kısıtlamalarını ayarlar.
     */
    public void setConstraints(Component comp, Object constraint)
    {
        if(comp == null)
        {
            return;
        }
        // A String is parsed into a RelativConstraints; any other type that is not a
        // RelativConstraints throws a RuntimeException.
        if(constraint instanceof String)
        {
            constraint = new RelativConstraints((String) constraint);
        }
        if(!(constraint instanceof RelativConstraints))
        {
            throw new RuntimeException("No RelativConstraints Object");
        }
        RelativConstraints rconst = (RelativConstraints) constraint;
        // Stores a new RelativConstraints built from the argument, not the argument itself.
        rconst = new RelativConstraints(rconst);
        m_constraints.put(comp, rconst);
    }

    /**
     * Demo that builds a 600x600 frame with a header label, two lists and three buttons, each
     * anchored to named siblings. Buttons B2 and B3 store new constraint strings and call
     * layoutContainer directly, which applies the new bounds at once.
     */
    public static void main (String [] args)
    {
        Frame f = new Frame();
        f.setSize(600, 600);
        final RelativLayout rl = new RelativLayout();
        f.setLayout(rl);
        Label l1 = new Label("HALLO WELT!");
        l1.setBackground(Color.red);
        l1.setName("HEADER");
        f.add(l1,",,100,30,7,1");

        final List l2 = new List();
        l2.setName("LIST1");
        l2.add("Item1");
        l2.add("Item2");
        l2.setBackground(Color.yellow);
        f.add(l2,",,40,50,7,2,,,,HEADER");

        final List l3 = new List();
        l3.add("String 1");
        l3.add("String 2");
        l3.setBackground(Color.yellow);
        f.add(l3,",,60,50,,2,,,LIST1,HEADER");
        
        Button b1 = new Button("B1");
        b1.setName("BT1");
        f.add(b1,",,33,20,1,,,,,LIST1");

        Button b2 = new Button("B2");
        b2.setName("BT2");
        b2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rl.setConstraints(l1,",,100,100,7,1");
                rl.setConstraints(l2,",,40,10,7,2,,,,HEADER");
                rl.setConstraints(l3,",,60,10,,2,,,LIST1,HEADER");
                rl.layoutContainer(f);
            }
        });
        f.add(b2,",,33,20,2,,,,BT1,LIST1");

        Button b3 = new Button("B3");
        b3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rl.setConstraints(l1,",,100,10,7,1");
                rl.setConstraints(l2,",,40,100,7,2,,,,HEADER");
                rl.setConstraints(l3,",,60,100,,2,,,LIST1,HEADER");
                rl.layoutContainer(f);
            }
        });
        f.add(b3,",,34,20,4,,,,BT2,LIST1");
        f.show();
    }
}
