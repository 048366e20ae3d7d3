/*
 * Progress bar backed by an Android ProgressBar peer. Maximum and value are read and written on
 * the peer, so they need addNotify to have run first. The minimum is always reported as 0. An
 * optional text is drawn centred over the bar in paintComponent. The inner view sends Android draw
 * callbacks to the component's paint methods in the same way as the other peers.
 */
package de.bramezo.swing;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ProgressBar;

import de.bramezo.awt.ComponentPeer;
import de.bramezo.awt.FontMetrics;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.RenderingHints;
import de.bramezo.awt.Toolkit;

public class JProgressBar extends JComponent implements SwingConstants
{
	/**
	 * Text drawn over the bar; null draws nothing.
	 */
	private String text;
	@Override
	public void addNotify()
	{
		ProgressBar tv = new SDProgressBar(Toolkit.getDefaultToolkit().getActivity());
		setPeer(tv);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	public void setMinimum(int min)
	{
	}

	public int getMaximum()
	{
		// Cast without a null check, like the other peer accessors below.
		ProgressBar view = (ProgressBar) getPeer();
		return view.getMax();
	}

	public int getValue()
	{
		ProgressBar view = (ProgressBar) getPeer();
		return view.getProgress();
	}

	public int getMinimum()
	{
		// The peer's range starts at 0, and setMinimum stores nothing.
		return 0;
	}

	public void setMaximum(int max)
	{
		ProgressBar view = (ProgressBar) getPeer();
		view.setMax(max);
	}

	public void setValue(int value)
	{
		ProgressBar view = (ProgressBar) getPeer();
		view.setProgress(value);
	}

	public void setString(String text)
	{
		this.text = text;
	}

	public String getString()
	{
		return text;
	}

	public void setStringPainted(boolean b)
	{
	}

	@Override
	public void doLayout()
	{
	}

	/**
	 * Draws the text centered over the progress bar.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		FontMetrics fm = g.getFontMetrics();
		if (text != null)
		{
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// x is half the width minus half the text width, and the baseline is half the height
			// plus half the font size minus 2. For width 200, text width 50, height 20 and size
			// 12, that gives x 75 and y 14.
			g.drawString(text, getWidth() / 2 - fm.stringWidth(text) / 2, (int) (getHeight() / 2 + getFont().getSize2D() / 2) - 2);
		}
	}


	class SDProgressBar extends ProgressBar implements ComponentPeer
	{
		public SDProgressBar(Context context)
		{
			// The third argument is passed to ProgressBar as a style attribute. The bar starts
			// determinate with range 0 to 100 at 0.
			super(context, null, 16842872);
			setMax(100);
			setIndeterminate(false);
			setProgress(0);
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			setMeasuredDimension(w, h);
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		public void draw(Canvas canvas)
		{
			JProgressBar.this.paint(new Graphics2D(canvas));
		}

		public void draw(Graphics g)
		{
			super.draw(g.getCanvas());
		}

		@Override
		protected void dispatchDraw(Canvas canvas)
		{
			JProgressBar.this.paintChildren(new Graphics2D(canvas));
		}

		@Override
		public void dispatchDraw(Graphics g)
		{
			super.dispatchDraw(g.getCanvas());
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Unlike the other callbacks, this Graphics2D is also given the component.
			JProgressBar.this.paintComponent(new Graphics2D(canvas, JProgressBar.this));
		}

		@Override
		public void onDraw(Graphics g)
		{
			super.onDraw(g.getCanvas());
		}

	}
}
