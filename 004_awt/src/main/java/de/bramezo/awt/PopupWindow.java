/*
 * Shows a borderless popup Window that closes when the mouse is pressed outside it, then tells
 * registered ActionListeners with a "CLOSED" event. show places it at an invoker-relative point
 * and then registers it with the EventCatcher singleton and starts observation. That singleton
 * forwards AWT events to actionPerformed as the source of an ActionEvent. close stops observation
 * and unregisters before hiding, so each show should be matched by a close or dispose.
 */
package de.bramezo.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class PopupWindow extends Window implements ActionListener
{
	private Vector m_listener;
	/**
	 * One hidden Frame, created once, serves as the owner for every popup, because a Window needs
	 * an owner.
	 */
	private static Frame m_frame;
	static
	{
		m_frame = new Frame();
	}
	public PopupWindow()
	{
		super(m_frame);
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
		if(m_listener == null) return;
		for(int i = 0; i < m_listener.size(); i++)
		{
			ActionListener l = (ActionListener)m_listener.elementAt(i);
			ActionEvent ae = new ActionEvent(this, 1, "CLOSED");
			l.actionPerformed(ae);
		}
	}
	public void show(java.awt.Component invoker, int x, int y)
	{
		pack();
		Dimension dim = getPreferredSize();
		java.awt.Point p = new java.awt.Point(x, y);
		AWTUtilities.convertPointToScreen(p, invoker);
		// The window starts one pixel larger each way, then is repacked until both the width and
		// the height equal the preferred size.
		setBounds(p.x, p.y, dim.width + 1, dim.height + 1);
		show();
		toFront();
		while(getSize().width != dim.width || getSize().height != dim.height)
		{
			pack();
			setBounds(p.x, p.y, dim.width, dim.height);
		}
		AWTUtilities.moveIntoScreen(this);
		// Observation starts only after the window is placed, so a press during setup does not
		// close it.
		EventCatcher.getInstance().addActionListener(this);
		EventCatcher.getInstance().startObservation(this);
	}
	public void close(boolean notify)
	{
		EventCatcher.getInstance().stopObservation(this);
		EventCatcher.getInstance().removeActionListener(this);
		setVisible(false);
		if(notify) notifyListener();
	}
	public void dispose()
	{
		close(true);
		removeAll();
		m_listener = null;
		super.dispose();
	}
	public void actionPerformed(ActionEvent e)
	{
		// The ActionEvent's source is cast to AWTEvent. Only a MOUSE_PRESSED whose component
		// belongs to another top-level window closes the popup; presses inside it and all other
		// events are ignored.
		AWTEvent ae = (AWTEvent)e.getSource();
		if(ae instanceof MouseEvent)
		{
			MouseEvent me = (MouseEvent)ae;
			if(me.getID() != MouseEvent.MOUSE_PRESSED) return;
			Component c = (Component)ae.getSource();
			if(AWTUtilities.getTopLevelComponent(c) != this)
			{
				close(true);
			}
			return;
		}
	}
}
