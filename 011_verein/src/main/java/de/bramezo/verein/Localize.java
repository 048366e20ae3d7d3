/*
 * Looks up localized text by key in this module's bundle and fills in the given parameters.
 */
package de.bramezo.verein;

import de.bramezo.util.Localizer;

public class Localize
{
    public static final String getString(String key, String... params)
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
        return localizer.getString(key, params);
    }
}
