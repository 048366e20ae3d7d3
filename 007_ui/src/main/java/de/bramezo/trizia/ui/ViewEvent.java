/*
 * Carries the object raising a view notification and the affected WorkbenchView, both fixed at
 * construction.
 */
package de.bramezo.trizia.ui;

public class ViewEvent
{
	private Object source;
	private WorkbenchView view;

	public ViewEvent(Object source, WorkbenchView view)
	{
		this.source = source;
		this.view = view;
	}

	public Object getSource()
	{
		return source;
	}

	public WorkbenchView getView()
	{
		return view;
	}

}
