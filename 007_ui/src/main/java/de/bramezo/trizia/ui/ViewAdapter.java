/*
 * Empty ViewListener, so subclasses override only the callbacks they need.
 */
package de.bramezo.trizia.ui;

public class ViewAdapter implements ViewListener
{
	public void editorSaved(ViewEvent evt)
	{
	}

	public void viewActivated(ViewEvent evt)
	{
	}

	public void viewClosed(ViewEvent evt)
	{
	}

}
