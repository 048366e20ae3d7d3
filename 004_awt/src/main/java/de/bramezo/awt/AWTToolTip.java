/*
 * Shows hover tooltips through static state shared by all components. setToolTip stores the text
 * in a table keyed by component and attaches a shared mouse listener and a shared component
 * listener. On mouse entry the component becomes current and the timer starts; when the timer
 * fires while m_show is still set, a new window is sized to the HTML-rendered text and placed
 * centred under the component. Mouse exit, or hiding the component, stops the timer and disposes
 * the window. If a label has been set, the text is written into that label instead, and the
 * label's earlier text is restored on exit.
 */
package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.Timer;
import de.bramezo.util.TimerEvent;
import de.bramezo.util.TimerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class AWTToolTip extends Window
{
	/**
	 * Keys are components and values are their tooltip texts; the listeners also synchronize on
	 * this table.
	 */
	private static Hashtable m_tooltips=new Hashtable();
	private static AWTToolTip m_instance;
	private static ToolTipListener m_listener=new ToolTipListener();
	private static ToolTipComponentAdapter m_componentListener=new ToolTipComponentAdapter();

	private String m_tooltip;
	private static Color m_borderColor=new Color(150,150,240);
	private static Color m_background=new Color(205,206,255);

	private static Timer m_timer;
	private static int m_showDelay=400;

	private static Component m_currentComponent;

	/**
	 * A single hidden frame that owns every tooltip window.
	 */
	private static Frame m_parent=new Frame();
	private static HTMLRenderer m_renderer=new HTMLRenderer("");
	
	/**
	 * Set on mouse entry and cleared on exit or hide, so a timer event that arrives after the
	 * mouse has left shows nothing.
	 */
	private static boolean m_show;

	private static String m_previousText;
	
	private Configuration config=ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");
	
	/**
	 * When non-null, tooltips go into this label and no window is used.
	 */
	private static Label m_label;
	
	/**
	 * Creates the first instance so showTooltip always has a window to hide. The timer takes
	 * m_showDelay here and again whenever setShowDelay changes it.
	 */
	static 
	{
		m_instance=new AWTToolTip();
		m_timer=new Timer("TooltipTimer","",m_showDelay,1,false,5);
		m_timer.addTimerListener(m_listener);
	}

	private AWTToolTip()
	{
		super(m_parent);
		setBackground(m_background);
		Font f=new Font(config.getString("textFont.name"),config.getInt("textFont.style"),config.getInt("textFont.size"));
		if (f==null) f=new Font("Helvetica",Font.PLAIN,12);
		setFont(f);
		Color col=new Color(config.getInt("black"));
		if (col!=null) setForeground(col);
		col=new Color(config.getInt("primaryColor3"));
		if (col!=null) setBackground(col);
	}
	
	public static void setTooltipLabel(Label label)
	{
		m_label=label;
	}
	
	public static void setBackgroundColor(Color col){m_background=col;}
	public static void setBorderColor(Color col){m_borderColor=col;}
	/**
	 * Values of 100 or less are ignored: 50 leaves the delay as it was, while 500 also changes the
	 * timer's interval.
	 */
	public void setShowDelay(int delay)
	{
		if(delay>100)
		{
			m_showDelay=delay;
			m_timer.setEventInterval(m_showDelay);
		}
	}
	/**
	 * The shift by one pixel keeps the rendered text inside the one-pixel border drawn afterwards.
	 */
	public void paint(Graphics g)
	{
		g.translate(1,1);
		m_renderer.paint(this,g);
		g.translate(-1,-1);
		g.setColor(m_borderColor);
		Dimension dim=getSize();
		g.drawLine(0,0,dim.width-1,0);
		g.drawLine(dim.width-1,0,dim.width-1,dim.height-1);
		g.drawLine(dim.width-1,dim.height-1,0,dim.height-1);
		g.drawLine(0,dim.height-1,0,0);
	}
	public static void setToolTip(Component c,String tooltip)
	{
		if(tooltip==null) 
		{
			m_tooltips.remove(c);
			c.removeMouseListener(m_listener);
			c.removeComponentListener(m_componentListener);
		}
		else
		{
			m_tooltips.put(c,tooltip);
			c.addMouseListener(m_listener);
			c.addComponentListener(m_componentListener);
		}
	}
	public static String getToolTip(Component c)
	{
		return (String)m_tooltips.get(c);
	}
	/**
	 * Centres under the component: a width of 100 and a tip of 62 gives x=19, and x becomes 0 if
	 * the tip would start at a negative screen x.
	 */
	private void _showToolTip()
	{
		try
		{
			m_tooltip=(String)m_tooltips.get(m_currentComponent);
			if(m_tooltip==null || m_currentComponent.isShowing()==false) return;

			Point p=m_currentComponent.getLocationOnScreen();
			Dimension dim=m_currentComponent.getSize();
			m_renderer.setHTML(m_tooltip);

			Dimension rdim=m_renderer.getPreferredSize(this);
			// Adds one pixel for the border on each side.
			rdim.width+=2;
			rdim.height+=2;
			setSize(rdim.width,rdim.height);
			int x=(dim.width-rdim.width)/2;
			if(p.x+x<0)x=0;

			Point loc=new Point(p.x+x,p.y+dim.height+3);
			setLocation(loc);
			if(m_currentComponent!=null) 
			{
				show();
			}
		}
		catch(Exception ex)
		{
			System.out.println("Exception while trying to show AWTTooltip! (Should not be a Problem :-))");
			ex.printStackTrace();
		}
	}
	/**
	 * Builds a new window each time, so the font and colours are read from the configuration
	 * again.
	 */
	protected static void showTooltip()
	{
		m_instance.hide();
		m_instance=new AWTToolTip();
		m_instance._showToolTip();
	}
	protected static void hideTooltip()
	{
		m_timer.stop();
		// Clearing the current component makes a timer event that is already pending do nothing.
		m_currentComponent=null;
		m_instance.dispose();
	}
	static class ToolTipListener extends MouseAdapter implements TimerListener
	{
		public void mouseEntered(MouseEvent e)
		{
			if(m_label==null)
			{
				synchronized(m_tooltips)
				{
					Component comp=(Component)e.getSource();
					m_currentComponent=comp;
					m_show=true;
					m_timer.start();
				}				
			}
			else
			{
				// Saves the label's text so that mouseExited can put it back.
				m_previousText=m_label.getText();
				m_label.setText((String)m_tooltips.get(e.getSource()));
			}
		}
		public void mouseExited(MouseEvent e)
		{
			if(m_label==null)
			{
				synchronized(m_tooltips)
				{
					m_show=false;
					hideTooltip();
				}
			}
			else
			{
				m_label.setText(m_previousText);
			}
		}
		public void timeIntervalExpired(TimerEvent e)
		{
			if(m_currentComponent!=null)
			{
				synchronized(m_tooltips)
				{
					if(m_show) showTooltip();
				}
			}
		}
	}
	static class ToolTipComponentAdapter extends ComponentAdapter
	{
		/**
		 * Acts only when the hidden component is the one whose tooltip is pending or on screen.
		 */
		public void componentHidden(ComponentEvent e)
		{
			if(e.getSource()==m_currentComponent)
			{
				synchronized(m_tooltips)
				{
					m_show=false;
					hideTooltip();
				}
			}
		}
	}
}
