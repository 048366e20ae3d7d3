/*
 * Wraps an Android View, the peer, in an AWT-style component that keeps its own bounds, insets,
 * background, font, validity flag and parent container. Subclasses supply the peer through
 * setPeer, and most methods call it without a null check, so it must be set before sizing,
 * coloring or listener calls. setBounds turns the outer bounds into inset-reduced layout
 * parameters and a layout of the peer. Touch and click callbacks on the peer become MouseEvents
 * for the registered listeners.
 */
package de.bramezo.awt;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.bramezo.awt.event.MouseEvent;
import de.bramezo.awt.event.MouseListener;

import java.util.ArrayList;
import java.util.List;

public class Component
{
    public final static float CENTER_ALIGNMENT = 0.5f;
    
    private View peer;
    private Color background = Color.BLACK;
    private Font font;
    private Insets insets = new Insets();
    private boolean validated = true;
    int width;
    int height;
    int x;
    int y;
    private Container parent;
    boolean visible = true;
    private List<MouseListener> mouseListeners;
    
    /**
     * addNotify runs from the constructor, before any subclass constructor body, so overrides
     * cannot rely on subclass fields.
     */
    public Component()
    {
        addNotify();
    }
    
    protected Component(Activity context)
    {
        Toolkit.getDefaultToolkit(context);
        addNotify();
    }
    
    public void addMouseListener(MouseListener lis)
    {
        // The first listener installs one TouchListener as both touch and click listener on the
        // peer; later listeners are only appended.
        if(mouseListeners == null)
        {
            mouseListeners = new ArrayList<MouseListener>();
            TouchListener tlis = new TouchListener();
            getPeer().setOnClickListener(tlis);
            getPeer().setOnTouchListener(tlis);
        }
        mouseListeners.add(lis);
    }
    
    public void addNotify()
    {
    }

    public Color getBackground()
    {
        return background ;
    }

    public Insets getInsets()
    {
        return insets;
    }
    
    public Dimension getMinimumSize()
    {
        return new Dimension(-1, -1);
    }
    
    public Container getParent()
    {
        return parent;
    }
    
    public View getPeer()
    {
        return peer;
    }

    public Graphics getGraphics()
    {
        return null;
    }

    public Dimension getPreferredSize()
    {
        View view = getPeer();
        // The raw value 1000 has no mode bits set, so as a MeasureSpec it means unspecified with a
        // size hint of 1000; the insets are then added to the measured size.
        view.measure(1000, 1000);
        Insets insets = getInsets();
		Dimension dim = new Dimension(view.getMeasuredWidth() + insets.left + insets.right, view.getMeasuredHeight() + insets.top + insets.bottom);
        return dim;
    }
    
    public Rectangle getBounds()
    {
        return new Rectangle(x, y, width, height);
    }
    
    public void paint(Graphics g)
    {
    }
    
    public void setBounds(int x, int y, int width, int height)
    {
        int oldWidth = this.width;
        int oldHeight = this.height;
        View view = getPeer();
        ViewGroup.LayoutParams params = null;
        Insets insets = getInsets();
        // A parent container chooses the parameter type; without one the kind of Android parent
        // decides, filling the width in a LinearLayout or centering an inset-reduced size
        // otherwise.
        if(getParent() != null)
        {
            params = getParent().getLayoutParams(x + insets.left, y + insets.top, width - insets.left - insets.right, height - insets.top - insets.bottom);
        }
        else
        {
            ViewParent vparent = view.getParent();
            if(vparent instanceof LinearLayout)
            {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                params = new FrameLayout.LayoutParams(width - insets.left - insets.right, height - insets.top - insets.bottom, Gravity.CENTER);
            }
        }
        view.setLayoutParams(params);
        // For bounds (10, 20, 100, 50) and insets of 4 on each side, the parameters are 92 by 42
        // and the peer is laid out from (14, 24) to (106, 66).
        view.layout(x + insets.left, y + insets.top, x + width - insets.right, y + height - insets.bottom);
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        revalidate();
    }
    
    public void setParent(Container parent)
    {
        this.parent = parent;
    }
    
    protected void setPeer(View peer)
    {
        this.peer = peer;
    }
    
    public void setSize(int width, int height)
    {
        if(width != this.width || height != this.height)
        {
            setBounds(x, y, width, height);
        }
    }
    
    public Dimension getSize()
    {
        return new Dimension(width, height);
    }
    
    public int getHeight()
    {
        return height;
    }
    
    public int getWidth()
    {
        return width;
    }
    
    public void setFont(Font font)
    {
        this.font = font;
    }
    
    public Font getFont()
    {
        return font;
    }
    
    public void setForeground(Color col)
    {
        
    }
    
    public void setBackground(Color col)
    {
        this.background = col;
        // Only red, green and blue reach the peer; the alpha of the color is dropped.
        getPeer().setBackgroundColor(android.graphics.Color.rgb(col.getRed(), col.getGreen(), col.getBlue()));
    }
    
    public void setEnabled(boolean enabled)
    {
        
    }
    
    public void setVisible(boolean enabled)
    {
        
    }
    
    public void repaint()
    {
    }
    
    public void revalidate()
    {
        if(getPeer() != null)
            getPeer().invalidate();
    }

    /**
     * Records the position of the latest touch so the click that follows can report where it
     * happened.
     */
    class TouchListener implements View.OnTouchListener, View.OnClickListener
    {
        int x;
        int y;
        @Override
        public void onClick(View v)
        {
            // Every listener receives the same event, carrying the coordinates of the last touch
            // relative to the peer.
            MouseEvent evt = new MouseEvent(Component.this, x, y);
            for(int i = 0; i < mouseListeners.size(); i++)
            {
                MouseListener lis = mouseListeners.get(i);
                lis.mouseClicked(evt);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            x = (int) event.getX();
            y = (int) event.getY();
            // Returning false leaves the touch unconsumed, so the view still processes it and can
            // raise the click handled above.
            return false;
        }
        
    }

    public int getY()
    {
        return y;
    }

    public int getX()
    {
        return x;
    }

    public void setBounds(Rectangle r)
    {
        setBounds(r.x, r.y, r.width, r.height);
    }
    
    public boolean isVisible()
    {
        // Visibility is read from the peer, not from the visible field.
        if(getPeer().getVisibility() == View.VISIBLE)
            return true;
        return false;
    }
    
    public void setLocation(int x, int y)
    {
        setBounds(x, y, width, height);
    }

    /**
     * The flag is cleared by invalidate and set by validate; Container.doLayout does nothing while
     * it is set.
     */
    protected boolean isValid()
    {
        return validated;
    }
    
    public void validate()
    {
        validated = true;
    }
    
    public void invalidate()
    {
        validated = false;
    }
}
