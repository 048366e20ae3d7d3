/*
 * Looks up the localizer of the validation resource on each call and returns its text for the key,
 * passing the parameters along.
 */
package de.bramezo.validation;

import de.bramezo.util.Localizer;

public class Localize
{
	public final static String getString(String key, String ... params)
	{
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.validation");
		return localizer.getString(key, params);
	}

}
