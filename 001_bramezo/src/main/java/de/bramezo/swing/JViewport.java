/*
 * One-cell grid container that shows at most one view; setView replaces the current view with the
 * new one.
 */
package de.bramezo.swing;

import android.view.View;

import de.bramezo.awt.Component;
import de.bramezo.awt.GridLayout;

public class JViewport extends JComponent
{
	private Component view;

	public JViewport()
	{
		setLayout(new GridLayout(1, 1, 0, 0));
	}

	public void setView(Component comp)
	{
		// The old view is removed first, so the grid never holds two views.
		if(this.view != null)
			remove(view);
		this.view = comp;
		add(view);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
	}

	public View getPeer()
	{
		return super.getPeer();
	}

	@Override
	public void doLayout()
	{
		super.doLayout();
	}
	
	

}
