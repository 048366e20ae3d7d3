/*
 * Looks up a text of this plugin's localization bundle by key, filling in the given parameters.
 */
package de.bramezo.application;

import de.bramezo.util.Localizer;

public class Localize
{
    public final static String getString(String key, String ... params)
    {
        Localizer localizer = Localizer.getInstance("/localization/" + Constants.PLUGIN_ID);
        return localizer.getString(key, params);
    }
}
