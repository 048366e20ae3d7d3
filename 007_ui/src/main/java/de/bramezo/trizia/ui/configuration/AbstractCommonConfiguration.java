package de.bramezo.trizia.ui.configuration;

import de.bramezo.gui.PartitionedPanel;

/**
 * A part of the common configuration page, declared in the extension point
 * de.bramezo.trizia.ui.configurationCommon. All parts are stacked on that one page.
 */
public abstract class AbstractCommonConfiguration
{
	/**
	 * Adds the part's fields to the common page's two-column panel.
	 */
	public abstract void createViews(PartitionedPanel ppanel);

	public abstract void save();
}
