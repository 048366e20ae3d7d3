/*
 * Provides a Panel whose preferred size combines the layout's size with an optional explicit size,
 * and which can draw a Border over its children. Insets come from the border if one is set, else
 * from setInsets, else from Panel's default. The background color comes from the configuration
 * value "secondaryColor3".
 */
package de.bramezo.awt;

import de.bramezo.awt.border.AbstractBorder;
import de.bramezo.awt.border.Border;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class PreferredSizePanel extends Panel
{
   protected Dimension m_size;
   private Insets m_insets;
   private Border border;
   private Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

   public PreferredSizePanel()
   {
	   	Color col = new Color(config.getInt("secondaryColor3")); 
	   	if(col != null)
		{
			this.setBackground(col);
		}
   }
   public Dimension getPreferredSize()
   {
	   // m_size is null until setPreferredSize is called; AWTUtilities.mergeDimension combines it
	   // with the layout size.
	   return(AWTUtilities.mergeDimension(super.getPreferredSize(), m_size));
   }
   public void setPreferredSize(java.awt.Dimension dim)
   {
     m_size = dim;
   }

	protected void paintBorder(Graphics g)
	{
	  Border border = this.getBorder();
	  if (border != null)
	  {
	  	Dimension dim = getSize();
		border.paintBorder(this, g, 0, 0, dim.width, dim.height);
	  }
	}
	public void paint(Graphics g)
	{
	  // Children are painted first, so the border is drawn on top of them.
	  super.paint(g);
	  paintBorder(g);
	}
   	public void setBorder(Border border)
   	{
	  Border oldBorder = this.border;

	  this.border = border;
	  // Repaints only when a different border object is set.
	  if (border != oldBorder)
	  {
		this.repaint();
	  }
   	}

	public Border getBorder()
	{
	  return(border);
	}
	public void setInsets(Insets insets)
	{
		m_insets = insets;
	}
	public Insets getInsets()
	{
		// A border's insets take priority over any value given to setInsets.
		if(border != null)
		{
			return(border.getBorderInsets(this));
		}
		return(m_insets == null ? super.getInsets() : m_insets);
	}
	public Insets getInsets(Insets insets)
	{
		if(border != null)
		{
			// Only an AbstractBorder receives the passed Insets to fill in; other borders, and the
			// no-border path, ignore the argument.
			if(border instanceof AbstractBorder)
			{
				return(((AbstractBorder)border).getBorderInsets(this, insets));
			}
			return(border.getBorderInsets(this));
		}
		return(m_insets == null ? super.getInsets() : m_insets);
	}
}
