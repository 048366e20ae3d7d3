/*
 * Looks up the string for key, filling in params, from the "/localization/de.bramezo.trizia.ui"
 * localizer.
 */
package de.bramezo.trizia.ui;

import de.bramezo.util.Localizer;

public class Localize
{
    public static final String getString(String key, String... params)
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.trizia.ui");
        return localizer.getString(key, params);
    }

}
