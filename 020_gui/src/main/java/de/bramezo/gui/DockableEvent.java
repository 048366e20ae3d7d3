package de.bramezo.gui;

import java.awt.Component;
import java.util.EventObject;

/**
 * Event of a DockablePanel. The source is the DockablePanel, the tabbed component is the content
 * of the tab concerned.
 */
public class DockableEvent extends EventObject
{
	private Component tabbedComponent;

	public DockableEvent(DockablePanel source, Component tabbedComponent)
	{
		super(source);
		this.tabbedComponent = tabbedComponent;
	}

	public Component getTabbedComponent()
	{
		return tabbedComponent;
	}
}
