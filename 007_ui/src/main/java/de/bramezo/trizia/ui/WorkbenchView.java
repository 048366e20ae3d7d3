/*
 * Base panel for views in the workbench. It holds a title that defaults to the class name and an
 * id set from within the package. It notifies attribute listeners when the title changes.
 */
package de.bramezo.trizia.ui;

import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class WorkbenchView extends JPanel
{
	private List <AttributeChangeListener> attributeListener = new ArrayList <AttributeChangeListener> ();

	private String title;

	private String id;

	public WorkbenchView()
	{
		title = getClass().getName();
		// Turns on mouse events for this panel even without a mouse listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		// Empty border: no top inset and 3 pixels on the left, bottom and right.
		setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
		setLayout(new GridLayout(1, 1));
		// As focus cycle root, Tab traversal stays inside the view.
		setFocusCycleRoot(true);
	}

	public void setTitle(String title)
	{
		if (title == null)
		{
			// A null title only prints a warning; it is still stored and announced.
			System.err.println("Title should not be null");
		}
		String oldValue = this.title;
		this.title = title;
		AttributeChangeEvent evt = new AttributeChangeEvent(this, oldValue, title, AttributeChangeEvent.Type.APPLY);
		fireAttributeChanged(evt);
	}

	public String getTitle()
	{
		return title;
	}

	public void init(WorkbenchWindow window)
	{
	}

	public void addAttributeChangeListener(AttributeChangeListener l)
	{
		attributeListener.add(l);
	}

	public void removeAttributeChangeListener(AttributeChangeListener l)
	{
		attributeListener.remove(l);
	}

	protected void fireAttributeChanged(AttributeChangeEvent evt)
	{
		// Listeners are notified in registration order, and the size is reread on every pass.
		for (int i = 0; i < attributeListener.size(); i++)
		{
			AttributeChangeListener l = attributeListener.get(i);
			l.attributeChanged(evt);
		}
	}

	String getId()
	{
		return id;
	}

	void setId(String id)
	{
		this.id = id;
	}
	
	public boolean openHelp()
	{
		return false;
	}

	/**
	 * Will be called when the view is closed.
	 * 
	 * After this method was called the view won't be shown again.
	 * 
	 */
	public void closed()
	{
		
	}

}
