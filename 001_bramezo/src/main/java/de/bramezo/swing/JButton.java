/*
 * Concrete button whose peer is a small-style Android Button subclass, created in addNotify with
 * centred text. MyButton routes Android's draw, onDraw and dispatchDraw into JButton's paint,
 * paintComponent and paintChildren. Their Graphics overloads then run the native Button drawing,
 * so paint overrides that call super still get the standard button look.
 */
package de.bramezo.swing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import de.bramezo.awt.ComponentPeer;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Toolkit;

public class JButton extends AbstractButton
{

    public JButton()
    {
    }

    public JButton(String text)
    {
        this();
        setText(text);
    }

    public JButton(Icon icon)
    {
        this();
        setIcon(icon);
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    @Override
    public void addNotify()
    {
        // This does not call the JComponent version, so the peer is a native button instead of an
        // AbsoluteLayout.
        TextView bt = new MyButton(Toolkit.getDefaultToolkit().getActivity());
        bt.setGravity(Gravity.CENTER);
        setPeer(bt);
    }

    class MyButton extends Button implements ComponentPeer
    {

        public MyButton(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        public MyButton(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public MyButton(Context context)
        {
            super(context, null, android.R.attr.buttonStyleSmall);
            Drawable dr = (Drawable) UIManager.get("defaultButtonShape");
            if (dr != null)
            {
                // newDrawable builds a separate drawable from the shared constant state, so each
                // button holds its own instance with its own bounds instead of the one stored in
                // UIManager.
                dr = dr.getConstantState().newDrawable();
                setBackgroundDrawable(dr);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // Records the assigned size as the measured size before the base handling, so measured
            // and actual dimensions agree after a resize.
            setMeasuredDimension(w, h);
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public void draw(Canvas canvas)
        {
            JButton.this.paint(new Graphics2D(canvas));
        }

        @Override
        public void draw(Graphics g)
        {
            super.draw(g.getCanvas());
        }

        @Override
        protected void dispatchDraw(Canvas canvas)
        {
            JButton.this.paintChildren(new Graphics2D(canvas));
        }

        @Override
        public void dispatchDraw(Graphics g)
        {
            super.dispatchDraw(g.getCanvas());
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            JButton.this.paintComponent(new Graphics2D(canvas));
        }

        @Override
        public void onDraw(Graphics g)
        {
            super.onDraw(g.getCanvas());
        }
    }
}
