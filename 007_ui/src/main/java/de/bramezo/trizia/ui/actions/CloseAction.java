package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.WorkbenchView;

import java.awt.event.ActionEvent;

/**
 * Closes the active view. Enabled while a view is active.
 */
public class CloseAction extends AbstractViewAction
{
	public CloseAction()
	{
		super(Localize.getString("CloseAction.text"));
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		window.closeView(null);
	}

	@Override
	protected void viewChanged(WorkbenchView newView)
	{
		setEnabled(newView != null);
	}
}
