package de.bramezo.awt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
        View peer = getPeer();
        if(visible)
        {
            Toolkit.getDefaultToolkit().getActivity().setContentView(peer);
        }
        else if(peer.getParent() != null)
        {
            ((ViewGroup) peer.getParent()).removeView(peer);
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
