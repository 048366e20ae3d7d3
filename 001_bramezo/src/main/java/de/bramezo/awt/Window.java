package de.bramezo.awt;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Top-level container. Its peer becomes the content of the Toolkit's activity when the window is
 * shown, and the size Android gives the peer becomes the window's size.
 */
public class Window extends Container
{
    public Window()
    {
    }

    protected Window(Activity context)
    {
        super(context);
    }

    @Override
    public void addNotify()
    {
        setPeer(new WindowLayout(Toolkit.getDefaultToolkit().getActivity()));
    }

    @Override
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            Toolkit.getDefaultToolkit().getActivity().setContentView(getPeer());
        }
    }

    class WindowLayout extends AbsoluteLayout
    {
        public WindowLayout(Context context)
        {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);
            Window.this.setSize(w, h);
        }
    }
}
