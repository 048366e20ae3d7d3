package de.bramezo.trizia.ui.configuration;

import javax.swing.JPanel;

/**
 * A page of the configuration dialog, declared in the extension point
 * de.bramezo.trizia.ui.configuration. The dialog calls activate each time it shows the page, so a
 * page may build its views on the first call. On OK the dialog calls save, on Cancel cancel, on
 * every page it has shown.
 */
public abstract class AbstractConfigurationPage extends JPanel
{
	public abstract void activate();

	public abstract void save();

	/**
	 * Drops the changes made since the last save. Does nothing here.
	 */
	public void cancel()
	{
	}

	/**
	 * @return the HTML text the dialog shows above the page
	 */
	public abstract String getHelpTitle();
}
