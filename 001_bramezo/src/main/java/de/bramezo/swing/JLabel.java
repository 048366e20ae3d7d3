/*
 * Text label backed by an Android TextView peer that addNotify creates. Text starting with
 * "<html>" is rendered through Html.fromHtml, and other text is set as given. An optional icon is
 * painted at the left, centred vertically, and left padding on the peer keeps the text clear of
 * it. The inner view sends Android's Canvas draw callbacks to this component's paint methods, and
 * its Graphics overloads run TextView's own drawing.
 */
package de.bramezo.swing;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.bramezo.awt.ComponentPeer;
import de.bramezo.awt.Dimension;
import de.bramezo.awt.Font;
import de.bramezo.awt.Graphics;
import de.bramezo.awt.Graphics2D;
import de.bramezo.awt.Insets;
import de.bramezo.awt.Toolkit;

public class JLabel extends JComponent implements SwingConstants
{
	/**
	 * Kept here because the peer may not exist yet; addNotify copies it into the new TextView.
	 */
	private String text;
	private Icon icon;
	private int iconTextGap = 3;

	public JLabel()
	{
		super();
	}

	public JLabel(String string)
	{
		setText(string);
	}

	public JLabel(Icon icon)
	{
		this.icon = icon;
	}

	@Override
	public void addNotify()
	{
		TextView tv = new MyTextView(Toolkit.getDefaultToolkit().getActivity());
		// Only a case-sensitive "<html>" prefix selects HTML rendering; null text is passed
		// through unchanged.
		tv.setText(text != null && text.startsWith("<html>") ? Html.fromHtml(text) : text);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		setPeer(tv);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		// Requires addNotify to have run, because the peer is cast and used without a null check.
		TextView tv = (TextView) getPeer();
		tv.setTypeface(font.getTypeface());
		tv.setTextSize(font.getSize2D());
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		if (getPeer() != null)
		{
			TextView tv = (TextView) getPeer();
			if (text != null && text.startsWith("<html>"))
			{
				Spanned styled = Html.fromHtml(text);
				tv.setText(styled);
			} else
			{
				tv.setText(text);
			}
			tv.invalidate();
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension dim;
		View view = (View) getPeer();
		// The peer measures its text plus its padding, which already includes the icon room set by
		// adjustPadding.
		view.measure(getWidth(), getHeight());
		dim = new Dimension(view.getMeasuredWidth(), view.getMeasuredHeight());
		// Each dimension is raised to the icon size if smaller, then insets are added: measured
		// 60x12 with a 16x16 icon and insets of 2 on every side gives 64x20.
		if (icon != null)
			if (dim.height < icon.getIconHeight())
				dim.height = icon.getIconHeight();
		if (icon != null)
			if (dim.width < icon.getIconWidth())
				dim.width = icon.getIconWidth();
		Insets insets = getInsets();
		if (insets != null)
		{
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
		}
		return dim;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (icon != null)
		{
			// Centres the icon in the height, then shifts it by half the padding difference:
			// height 30, icon 16, top padding 4, bottom 0 gives 15-8-0+2 = 9.
			int y = getHeight() / 2 - icon.getIconHeight() / 2 - ((TextView) getPeer()).getTotalPaddingBottom() / 2
					+ ((TextView) getPeer()).getTotalPaddingTop() / 2;
			icon.paintIcon(this, g, 0, y);
		}
	}

	/**
	 * Android draw, dispatchDraw and onDraw calls go to JLabel.paint, paintChildren and
	 * paintComponent. The Graphics overloads take the canvas out of the Graphics and call
	 * TextView's versions.
	 */
	class MyTextView extends TextView implements ComponentPeer
	{
		public MyTextView(Context context)
		{
			super(context);
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// Makes the measured size report the laid-out size whenever the view is resized.
			setMeasuredDimension(w, h);
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		public void draw(Canvas canvas) {
			JLabel.this.paint(new Graphics2D(canvas));
		}

		public void draw(Graphics g)
		{
			super.draw(g.getCanvas());
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			JLabel.this.paintChildren(new Graphics2D(canvas));
		}

		@Override
		public void dispatchDraw(Graphics g)
		{
			super.dispatchDraw(g.getCanvas());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			JLabel.this.paintComponent(new Graphics2D(canvas));
		}

		@Override
		public void onDraw(Graphics g)
		{
			super.onDraw(g.getCanvas());
		}

	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
		// Padding is set before revalidate, so the queued layout measures with the icon's room.
		adjustPadding();
		revalidate();
	}

	/**
	 * Reserves room on the left of the text for the icon.
	 */
	private void adjustPadding()
	{
		int pLeft = 0;
		if (icon != null)
			pLeft = icon.getIconWidth() + iconTextGap;
		// Replaces all four paddings and zeroes top, right and bottom. With a 16-pixel icon and
		// the default gap of 3, the left padding is 19.
		getPeer().setPadding(pLeft, 0, 0, 0);
	}

	public void setIconTextGap(int gap)
	{
		iconTextGap = gap;
		// Unlike setIcon, this does not call revalidate.
		adjustPadding();		
	}

	public void setHorizontalTextPosition(int left)
	{
	}

	public Icon getIcon()
	{
		return icon;
	}
	
	public int getIconTextGap()
	{
		return iconTextGap;
	}

}
