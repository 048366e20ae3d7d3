/*
 * Scroll container that puts the given component inside a JViewport and uses a TwoDScrollView as
 * its peer. doLayout sizes the viewport to at least the pane's own size. It grows the viewport to
 * the content's preferred size when that is larger, so the peer has an area to scroll over.
 */
package de.bramezo.swing;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.bramezo.awt.Component;
import de.bramezo.awt.Dimension;
import de.bramezo.awt.GridLayout;
import de.bramezo.awt.Toolkit;

public class JScrollPane extends JComponent
{
	private JViewport viewport;

	public JScrollPane(Component comp)
	{
		viewport  = new JViewport();
		setLayout(new GridLayout(1, 1, 0, 0));
		add(viewport);
		viewport.setView(comp);
	}
	
	@Override
	public void addNotify()
	{
		TwoDScrollView sview = new TwoDScrollView(Toolkit.getDefaultToolkit().getActivity());
		setPeer(sview);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	@Override
	protected ViewGroup.LayoutParams getLayoutParams(int x, int y, int w, int h)
	{
		// Children receive FrameLayout parameters of the requested width and height.
		return new FrameLayout.LayoutParams(w, h);
	}
	
	@Override
	public void doLayout()
	{
		super.doLayout();
		Dimension dim = viewport.getPreferredSize();
		// Each side takes the larger of the preferred and pane sizes. A 300x200 pane with a
		// viewport preferring 500x100 gives a 500x200 viewport at 0,0.
		dim.width = dim.width > getWidth() ? dim.width: getWidth();
		dim.height = dim.height > getHeight() ? dim.height: getHeight();
		viewport.setBounds(0, 0, dim.width, dim.height);
	}
	
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
	}
	
	
}
