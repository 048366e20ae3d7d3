package de.bramezo.util;

import java.util.Map;
import java.util.ServiceLoader;

/**
 * Fills new {@link Localizer}s with the texts of their bundle; an implementation is registered
 * through {@link #setLocalizerLoader(LocalizerLoader)} (see de.bramezo.util.rcp.RCPUtilities.initFactories).
 * Until then the first one that a jar names in META-INF/services is used.
 */
public abstract class LocalizerLoader
{
	private static LocalizerLoader loader;

	public static void setLocalizerLoader(LocalizerLoader newLoader)
	{
		loader = newLoader;
	}

	public static synchronized LocalizerLoader getLocalizerLoader()
	{
		if (loader == null)
		{
			loader = ServiceLoader.load(LocalizerLoader.class).findFirst().orElse(null);
		}
		return loader;
	}

	/**
	 * Creates and registers the localizer before its bundle is read, so that the bundle's loader
	 * finds it through Localizer.getInstance.
	 */
	public Localizer getLocalizer(String name)
	{
		Localizer localizer = new Localizer(name);
		Localizer.register(localizer);
		addBundle(name, Localizer.getLocale(), localizer.strings);
		return localizer;
	}

	/**
	 * Called once a bundle has been read into the given localizer; nothing more is needed here.
	 */
	protected void setupStack(Localizer localizer)
	{
	}

	public abstract void addBundle(String basename, Language locale, Map<String, String> properties);
}
