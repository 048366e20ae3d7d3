package de.bramezo.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The texts of one bundle, found by its name (e.g. "/localization/de.bramezo.banking"). The
 * registered {@link LocalizerLoader} fills a new bundle; a key it lacks reads "!TODO!:key".
 * A text's parameters are written {0}, {1} ...
 */
public class Localizer
{
	private static final Map<String, Localizer> instances = new LinkedHashMap<String, Localizer>();
	private static LocaleProvider localeProvider;

	private final String name;
	final Map<String, String> strings = new HashMap<String, String>();

	Localizer(String name)
	{
		this.name = name;
	}

	public static Localizer getInstance(String name)
	{
		synchronized (instances)
		{
			Localizer localizer = instances.get(name);
			if (localizer == null)
			{
				LocalizerLoader loader = LocalizerLoader.getLocalizerLoader();
				if (loader == null)
				{
					localizer = new Localizer(name);
					register(localizer);
				}
				else
				{
					localizer = loader.getLocalizer(name);
				}
			}
			return localizer;
		}
	}

	static void register(Localizer localizer)
	{
		synchronized (instances)
		{
			instances.put(localizer.name, localizer);
		}
	}

	public static void setLocaleProvider(LocaleProvider provider)
	{
		localeProvider = provider;
	}

	public static Language getLocale()
	{
		return localeProvider == null ? new Language(java.util.Locale.getDefault().getLanguage())
				: localeProvider.getLocale();
	}

	/**
	 * The text of the key from the first loaded bundle that has it, else "!TODO!:key".
	 */
	public static String getStringGlobally(String key)
	{
		synchronized (instances)
		{
			for (Localizer localizer : instances.values())
			{
				if (localizer.strings.containsKey(key))
				{
					return localizer.getString(key);
				}
			}
		}
		return "!TODO!:" + key;
	}

	public String getString(String key, String... params)
	{
		String text = strings.get(key);
		if (text == null)
		{
			return "!TODO!:" + key;
		}
		for (int i = 0; params != null && i < params.length; i++)
		{
			text = text.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return text;
	}
}
