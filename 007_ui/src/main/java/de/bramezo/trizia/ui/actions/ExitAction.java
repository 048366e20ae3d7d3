package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.Localize;

import java.awt.event.ActionEvent;

/**
 * Closes the window as its close button does: dirty editors are offered for saving first.
 */
public class ExitAction extends WorkbenchWindowAction
{
	public ExitAction()
	{
		super(Localize.getString("ExitAction.text"));
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		window.exit();
	}
}
