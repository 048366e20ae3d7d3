/*
 * Looks up texts by key, with parameters, from the localization source SelectionDialog also uses.
 */
package de.bramezo.validation.ui;

import de.bramezo.util.Localizer;

class Localize
{
	final static String getString(String key, String ... params)
	{
		// Fetched anew on each call; this class caches nothing itself.
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		return localizer.getString(key, params);
	}

}
