/*
 * Uses a Frame as a popup that hides itself when the user closes it or when it loses activation,
 * and tells registered ActionListeners with a "CLOSED" event. show(invoker, x, y) converts a point
 * relative to invoker into screen coordinates, sizes the frame to its preferred size there, and
 * then moves it inside the screen. dispose closes with notification before it drops the listeners
 * and releases the frame.
 */
package de.bramezo.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public class PopupFrame extends Frame implements WindowListener
{
	/**
	 * Created lazily; the remove methods also create it, so they never meet null.
	 */
	private Vector m_listener;
	public PopupFrame()
	{
		addWindowListener(this);
	}
	public void addActionListener(ActionListener l)
	{
		if(m_listener == null)
		{
			m_listener = new Vector();
		}
		m_listener.addElement(l);
	}
	public void removeActionListener(ActionListener l)
	{
		if(m_listener == null)
		{
			m_listener = new Vector();
		}
		m_listener.removeElement(l);
	}
	public void removeAllActionListener()
	{
		if(m_listener == null)
		{
			m_listener = new Vector();
		}
		m_listener.removeAllElements();
	}
	private void notifyListener()
	{
		// Each listener gets its own event with id 1 and command "CLOSED".
		if(m_listener == null) return;
		for(int i = 0; i < m_listener.size(); i++)
		{
			ActionListener l = (ActionListener)m_listener.elementAt(i);
			ActionEvent ae = new ActionEvent(this, 1, "CLOSED");
			l.actionPerformed(ae);
		}
	}
	public void show(Component invoker, int x, int y)
	{
		pack();
		Dimension dim = getPreferredSize();
		java.awt.Point p = new java.awt.Point(x, y);
		AWTUtilities.convertPointToScreen(p, invoker);
		// The frame first gets one extra pixel each way; after it is shown, pack and setBounds
		// repeat until the reported height equals the preferred height.
		setBounds(p.x, p.y, dim.width + 1, dim.height + 1);
		show();
		while(getSize().height != dim.height)
		{
			pack();
			setBounds(p.x, p.y, dim.width, dim.height);
		}
		AWTUtilities.moveIntoScreen(this);
	}
	public void close(boolean notify)
	{
		setVisible(false);
		if(notify) notifyListener();
	}
	public void dispose()
	{
		// Listeners are notified before m_listener is cleared below.
		close(true);
		removeWindowListener(this);
		removeAll();
		m_listener = null;
		super.dispose();
	}
	public void windowOpened(WindowEvent e)
	{
		
	}
	public void windowClosing(WindowEvent e)
	{
		close(true);
	}
	public void windowClosed(WindowEvent e)
	{
		
	}
	public void windowIconified(WindowEvent e)
	{
		
	}
	public void windowDeiconified(WindowEvent e)
	{
		
	}
	public void windowActivated(WindowEvent e)
	{
		
	}
	public void windowDeactivated(WindowEvent e)
	{
		// Losing activation, e.g. by a click into another window, closes the popup.
		close(true);
	}	
}
