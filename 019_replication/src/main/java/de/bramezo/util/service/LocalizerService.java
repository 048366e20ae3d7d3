package de.bramezo.util.service;

/**
 * Remote service that gives the texts of this installation's localization bundles.
 */
public interface LocalizerService
{
	/**
	 * @param localizer the bundle name, e.g. "/localization/de.bramezo.verein"
	 */
	public String getString(String localizer, String key);
}
