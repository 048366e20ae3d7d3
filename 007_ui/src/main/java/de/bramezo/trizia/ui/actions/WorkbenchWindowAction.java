package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.WorkbenchWindow;

import javax.swing.AbstractAction;

/**
 * Action of a workbench window, declared in the extension point de.bramezo.trizia.ui.actions. The
 * window calls init once after it has created the action. A hidden action hides its toolbar
 * button (TBButton follows the property "visible").
 */
public abstract class WorkbenchWindowAction extends AbstractAction
{
	protected WorkbenchWindow window;

	private boolean visible = true;

	public WorkbenchWindowAction(String name)
	{
		super(name);
	}

	/**
	 * Called once by the window that created the action, before its menus and toolbar exist.
	 */
	public void init(WorkbenchWindow window)
	{
		this.window = window;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		boolean oldValue = this.visible;
		this.visible = visible;
		firePropertyChange("visible", oldValue, visible);
	}
}
