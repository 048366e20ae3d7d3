package de.bramezo.swing;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame holding one child, which a drag scrolls in both directions as far as the child reaches.
 * A drag that starts on a child view is taken over once it passes the touch slop.
 */
public class TwoDScrollView extends FrameLayout
{
	private int touchSlop;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public TwoDScrollView(Context context)
	{
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
		}
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			lastX = ev.getX();
			lastY = ev.getY();
		}
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
		}
		return true;
	}

	/**
	 * Keeps the child covering the view: the scroll position stays between 0 and the part of the
	 * child that does not fit.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		View child = getChildAt(0);
		int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}
}
