/*
 * Extends the component wrapper into a container whose ordered child list is mirrored in the peer,
 * which must be a ViewGroup. Adding or removing children updates both the list and the view tree
 * and then revalidates. Layout is deferred: doLayout works only while the component is invalid and
 * has a positive size. It then reveals the children, hands placement to the layout manager and
 * marks itself valid. Children placed through setBounds receive absolute layout parameters from
 * getLayoutParams.
 */
package de.bramezo.awt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import de.bramezo.swing.RepaintManager;

import java.util.ArrayList;
import java.util.List;

public class Container extends Component
{
    private List<Component> components = new ArrayList<Component>();
    private LayoutManager layoutManager;
    private ComponentOrientation componentOrientation = new ComponentOrientation();
    protected Object layoutData;
    
    public Container()
    {
    }
    
    protected Container(Activity context)
    {
        super(context);
    }
    
    public void add(Component comp, Object constraints)
    {
        addImpl(comp, constraints, components.size());
    }
    
    public void add(Component comp)
    {
        addImpl(comp, null, components.size());
    }
    
    protected void addImpl(Component comp, Object constraints, int index)
    {
        components.add(index, comp);
        comp.setParent(this);
        if(layoutManager != null)
        {
            // Constraints reach the layout manager only when both the manager and the constraints
            // are non-null; add(comp) never registers the child with it.
            if(constraints != null)
            {
                layoutManager.addLayoutComponent(comp, constraints);
            }
        }
        ViewGroup vg = (ViewGroup) (Object) getPeer();
        View peer = comp.getPeer();
        // An Android view can have only one parent, so a peer moved from another container is
        // detached first.
        if(peer.getParent() != null)
        {
            ViewGroup parent = (ViewGroup) (Object) peer.getParent();
            parent.removeView(peer);
        }
        // stays invisible until the next layout pass makes it visible
        peer.setVisibility(View.INVISIBLE);
        vg.addView(peer);
        revalidate();
    }

    public void addNotify()
    {
        
    }
    
    public ComponentOrientation getComponentOrientation()
    {
        return componentOrientation;
    }
    
    public Dimension getPreferredSize()
    {
        // A layout manager's preferred size is returned unchanged; insets are added only on the
        // measuring path below.
        if (layoutManager != null) 
        {
            Dimension dim = layoutManager.preferredLayoutSize(this);
            return dim;
        }
        View view = getPeer();
        view.measure(getWidth(), getHeight());
        Dimension dim = new Dimension(view.getMeasuredWidth(), view.getMeasuredHeight());
        Insets insets = getInsets();
        if(insets != null) 
        {
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }
        return dim;
    }

    public void setLayout(LayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }
    
    public void doLayout()
    {
        Dimension size = getSize();
        // Nothing happens when the container is already valid or when either dimension is below 1,
        // so a zero-sized container keeps its children invisible.
        if(isValid() || size.width < 1 || size.height < 1)
        {
            return;
        }
        for(int i = 0; i < this.getComponentCount(); i++)
        {
            Component component = getComponent(i);
            View peer = component.getPeer();
            peer.setVisibility(View.VISIBLE);
        }
        if(layoutManager != null)
        {
            layoutManager.layoutContainer(this);
        }
        validate();
    }    

    public void revalidate()
    {
        RepaintManager.revalidate(this);
    }
    
    public int getComponentCount()
    {
        return components.size();
    }
    
    public Component getComponent(int i)
    {
        return components.get(i);
    }
    
    public void remove(Component comp) {
        components.remove(comp);
        ViewGroup layout = (ViewGroup) (Object) getPeer();
        layout.removeView(comp.getPeer());
        revalidate();
    }
    
    public void removeAll()
    {
        // Removing from the end keeps the remaining indices valid during the loop.
        for (int i = components.size() - 1; i >= 0; i--)
        {
            Component comp = components.get(i);
            components.remove(i);
            ViewGroup layout = (ViewGroup) (Object) getPeer();
            layout.removeView(comp.getPeer());
        }
        revalidate();
    }

    protected ViewGroup.LayoutParams getLayoutParams(int x, int y, int w, int h)
    {
        // Called from Component.setBounds on a child, which passes its inset-reduced position and
        // size.
        return new AbsoluteLayout.LayoutParams(w, h, x, y);
    }

    public Component[] getComponents()
    {
        return components.toArray(new Component[components.size()]);
    }

    protected Rectangle getClient()
    {
        Insets insets = getInsets();
        // For width 100, height 50 and insets of 4 on each side this returns (4, 4, 92, 42).
        return new Rectangle(insets.left, insets.top, width - insets.right - insets.left, height - insets.top - insets.bottom);
    }
}
