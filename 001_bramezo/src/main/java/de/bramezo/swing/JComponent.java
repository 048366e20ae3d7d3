/*
 * Base component whose Android peer is an AbsoluteLayout, with an optional border, client
 * properties created on demand, and insets taken from the border. The inner layout routes
 * Android's draw, dispatchDraw and onDraw into paint, paintChildren and paintComponent. Each of
 * those calls back into the layout's Graphics overloads, which run the native drawing, and paint
 * then draws the border on top, offset by the insets.
 */
package de.bramezo.swing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.widget.AbsoluteLayout;

import de.bramezo.awt.ComponentPeer;
import de.bramezo.awt.Container;
import de.bramezo.awt.Dimension;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Insets;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.Window;
import de.bramezo.swing.border.Border;

import java.util.HashMap;

public class JComponent extends Container
{
    private HashMap<String, Object> clientProperties;
    private Border border;

    public JComponent()
    {
        setFont(UIManager.getFont("defaultFont"));
    }

    public void putClientProperty(String key, Object value)
    {
        if(clientProperties == null)
        {
            // The map is created on the first put, so components that never store a property carry
            // no map.
            clientProperties = new HashMap<String, Object>();
        }
        clientProperties.put(key, value);
    }

    public Object getClientProperty(String key)
    {
        if(clientProperties == null)
        {
            return null;
        }
        return clientProperties.get(key);
    }

    public Container getTopLevelAncestor()
    {
        Container cont = this;
        // Walks up the parent chain to the first Window and returns it, which is this component
        // itself if it is a Window, or null when the chain ends without one.
        while(cont != null && !(cont instanceof Window))
        {
            cont = cont.getParent();
        }
        return cont;
    }

    @Override
    public Insets getInsets()
    {
        if(border != null)
        {
            // A border's insets replace the container's own insets rather than adding to them.
            return border.getBorderInsets(this);
        }
        return super.getInsets();
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        AbsoluteLayout layout = new InnerAbsoluteLayout(Toolkit
                .getDefaultToolkit().getActivity());
        setPeer(layout);
    }

    class InnerAbsoluteLayout extends AbsoluteLayout implements ComponentPeer
    {

        public InnerAbsoluteLayout(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h,
                int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            setMeasuredDimension(w, h);
            Insets insets = JComponent.this.getInsets();
            // The component's size is the peer size plus the insets, e.g. a 100x40 peer with
            // insets of 2 on every side becomes 104x44.
            JComponent.this.setSize(w +insets.left + insets.right, h + insets.top+insets.bottom);
        }


        @Override
        public void draw(Canvas canvas)
        {
            JComponent.this.paint(new Graphics2D(canvas));
        }


        @Override
        public void draw(Graphics g)
        {
            super.draw(g.getCanvas());
        }


        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            JComponent.this.paintChildren(new Graphics2D(canvas));
        }


        @Override
        public void dispatchDraw(Graphics g)
        {
            super.dispatchDraw(g.getCanvas());
        }


        @Override
        protected void onDraw(Canvas canvas)
        {
            JComponent.this.paintComponent(new Graphics2D(canvas));
        }


        @Override
        public void onDraw(Graphics g)
        {
            super.onDraw(g.getCanvas());
        }
    }

    @Override
    public void paint(Graphics g)
    {
        // Native drawing of the content and children runs first, so the border is painted over
        // them.
        if(getPeer() instanceof ComponentPeer)
        {
            ((ComponentPeer)getPeer()).draw(g);
        }
        g.getCanvas().save();
        Dimension dim = getSize();
        Insets insets = getInsets();
        // Clip and translation sit between save and restore, so they affect only the border. With
        // a left inset of 5 and a top inset of 3 on a 100x50 component, the clip spans (-5,-3) to
        // (100,50), and REPLACE discards any earlier clip.
        g.getCanvas().clipRect(new Rect(0 - insets.left, 0 - insets.top, dim.width, dim.height), Region.Op.REPLACE);
        Matrix matrix = new Matrix();
        // Moves the border's origin 0,0 to -left, -top, here -5, -3, so paintBorder can draw from
        // 0,0 into the inset area.
        matrix.setTranslate(-insets.left, -insets.top);
        g.getCanvas().concat(matrix);
        paintBorder(g);
        g.getCanvas().restore();
    }

    protected void paintChildren(Graphics g)
    {
        if(getPeer() instanceof ComponentPeer)
        {
            ((ComponentPeer)getPeer()).dispatchDraw(g);
        }
    }

    protected void paintBorder(Graphics g)
    {
        if(border != null)
        {
            border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }

    protected void paintComponent(Graphics g)
    {
        if(getPeer() instanceof ComponentPeer)
        {
            ((ComponentPeer)getPeer()).onDraw(g);
        }
    }

    public boolean isOpaque()
    {
        // This always reports opaque, and no setter changes it.
        return true;
    }

    public Border getBorder()
    {
        return border;
    }

    public void setBorder(Border border)
    {
        this.border = border;
    }

}
