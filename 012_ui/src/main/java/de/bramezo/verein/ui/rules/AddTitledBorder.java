/*
 * Titled border that also paints an add icon at its top-right corner and tests whether a mouse
 * event landed on that icon.
 */
package de.bramezo.verein.ui.rules;

import de.bramezo.gui.icons.AddIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.border.TitledBorder;

public class AddTitledBorder extends TitledBorder
{
	private AddIcon icon;
	private boolean enabled = true;
	
	public AddTitledBorder(String text)
	{
		super(text);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		super.paintBorder(c, g, x, y, width, height);
		// The icon edge is the font size plus 2. A 12-point font gives a 14-pixel icon drawn at x
		// = width - 19.
		int size = c.getFont().getSize() + 2;
		if(icon == null)
		{
			// The icon is created once, at the first paint's size. Later font changes do not
			// resize it.
			icon = new AddIcon(size, size);
		}
		icon.setEnabled(enabled);
		icon.paintIcon(c, g, width - size - 5, 0);
	}
	
	public boolean isAddIconClicked(MouseEvent evt)
	{
		int size = ((Component)evt.getSource()).getFont().getSize() + 2;
		int width = ((Component)evt.getSource()).getSize().width;
		int x = evt.getX();
		int y = evt.getY();
		// The hit test repeats the paint geometry, using the event source's font and width. It
		// requires y < size and x > width - size - 5.
		if(y < size && x > width - size - 5)
		{
			return true;
		}
		return false;
	}

	public void setEnabled(boolean b)
	{
		enabled = b;		
	}
}
