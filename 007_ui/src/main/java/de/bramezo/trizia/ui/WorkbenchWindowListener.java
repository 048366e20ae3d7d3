/*
 * Receives a workbench window's closing and closed events.
 */
package de.bramezo.trizia.ui;

import java.awt.event.WindowEvent;

public interface WorkbenchWindowListener
{
	public void windowClosing(WindowEvent evt);
	public void windowClosed(WindowEvent evt);

}
