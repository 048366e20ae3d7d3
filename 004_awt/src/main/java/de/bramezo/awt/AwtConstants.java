package de.bramezo.awt;

/**
 * various constants that are used in the awt plugin
 *
 */
public interface AwtConstants
{
	/**
	 * Key for this plugin's configuration and localization bundle.
	 */
	public static final String PLUGIN_ID = "de.bramezo.awt";//$Repository$
}
