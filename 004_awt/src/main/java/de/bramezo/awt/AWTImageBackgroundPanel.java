/*
 * Draws an image at its natural size behind its child components, and when it has no children it
 * takes its preferred size from the image.
 */
package de.bramezo.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class AWTImageBackgroundPanel extends PreferredSizePanel
{
	public final static int SIMPLE = 1;
	
	private Image m_image;
	private int m_mode;
	
	public AWTImageBackgroundPanel(Image image)
	{
		this(image, SIMPLE);
	}
	
	public AWTImageBackgroundPanel(Image image, int mode)
	{
		m_image = image;
		m_mode = mode;
	}
	
	public void setImage(Image image)
	{
		m_image = image;
		repaint();
	}
	
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// The image size counts only when there are no children and the size is known, since
		// getWidth and getHeight return -1 while the image is still loading.
		if(m_image != null && getComponentCount() == 0)
		{
			int width = m_image.getWidth(this);
			int height = m_image.getHeight(this);
			if(width >= 0 && height >= 0)
			{
				dim.width = width;
				dim.height = height;
			}
		}
		return dim;
	}
	
	public void paint(Graphics g)
	{
		// Only SIMPLE mode draws the image. Drawing it before super.paint keeps the children on
		// top.
		if(m_mode == SIMPLE)
		{
			if(m_image != null)
			{
				g.drawImage(m_image, 0, 0, m_image.getWidth(this), m_image.getHeight(this), this);
			}
		}
		super.paint(g);
	}
}
