package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.PrintableView;
import de.bramezo.trizia.ui.WorkbenchView;

import java.awt.event.ActionEvent;

/**
 * Prints the active view. Enabled while the active view is a PrintableView that can print.
 */
public class PrintAction extends AbstractViewAction
{
	public PrintAction()
	{
		super(Localize.getString("PrintAction.text"));
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if(window.getActiveView() instanceof PrintableView)
		{
			((PrintableView) window.getActiveView()).print();
		}
	}

	@Override
	protected void viewChanged(WorkbenchView newView)
	{
		setEnabled(newView instanceof PrintableView && ((PrintableView) newView).isPrintable());
	}
}
