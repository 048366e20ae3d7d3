/*
 * Identifiers of this plugin and its keyword replacer extension point.
 */
package de.bramezo.application;

public interface Constants
{
    public static final String PLUGIN_ID = "de.bramezo.application";

    public static final String KEYWORD_EXT_POINT = "de.bramezo.application.keywordreplacer";
}
