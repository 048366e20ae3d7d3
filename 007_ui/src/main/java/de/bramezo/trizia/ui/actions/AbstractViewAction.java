package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.ViewEvent;
import de.bramezo.trizia.ui.ViewListener;
import de.bramezo.trizia.ui.WorkbenchView;
import de.bramezo.trizia.ui.WorkbenchWindow;

/**
 * Action on the window's active view. It follows the view through the window's ViewListener
 * events and starts disabled, as no view is active yet.
 */
abstract class AbstractViewAction extends WorkbenchWindowAction implements ViewListener
{
	private WorkbenchView view;

	AbstractViewAction(String name)
	{
		super(name);
		setEnabled(false);
	}

	@Override
	public void init(WorkbenchWindow window)
	{
		super.init(window);
		window.addViewListener(this);
	}

	/**
	 * The event carries the new view: the window sets its active view only after its listeners ran.
	 */
	public void viewActivated(ViewEvent evt)
	{
		viewChanged(evt.getView());
		view = evt.getView();
	}

	public void viewClosed(ViewEvent evt)
	{
		if(evt.getView() == view)
		{
			viewChanged(null);
			view = null;
		}
	}

	public void editorSaved(ViewEvent evt)
	{
	}

	/**
	 * @param newView the view now active, or null when the active view was closed
	 */
	protected abstract void viewChanged(WorkbenchView newView);
}
