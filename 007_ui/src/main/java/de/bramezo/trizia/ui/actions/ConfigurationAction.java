/*
 * Menu action that opens the modal configuration dialog over the window set by init.
 */
package de.bramezo.trizia.ui.actions;

import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.configuration.ConfigurationDialog;

import java.awt.event.ActionEvent;

/**
 * Opens the configuration dialog with the pages the plugins declare.
 */
public class ConfigurationAction extends WorkbenchWindowAction
{
	public ConfigurationAction()
	{
		super(Localize.getString("ConfigurationAction.text"));
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		ConfigurationDialog dlg = new ConfigurationDialog(window);
		// The dialog is modal, so this call blocks until OK, Cancel or closing disposes it.
		dlg.setVisible(true);
	}
}
