package de.bramezo.trizia.ui;

public interface Constants
{
    static public final String PLUGIN_ID = "de.bramezo.trizia.ui";
    /**
     * Derived from the plugin id: "de.bramezo.trizia.ui.configurationCommon".
     */
    static public final String CONFIG_COMMON_EXT_POINT = PLUGIN_ID + ".configurationCommon";
    /**
     * The pages of the configuration dialog: "de.bramezo.trizia.ui.configuration".
     */
    static public final String CONFIG_EXT_POINT = PLUGIN_ID + ".configuration";
}
