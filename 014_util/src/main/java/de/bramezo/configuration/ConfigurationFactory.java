package de.bramezo.configuration;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the named configurations. A configuration's defaults come from the class path
 * resource /config/&lt;name&gt;.config, or from the file given to {@link #init(URL)}; the values
 * set through {@link Configuration#setString} are kept in the working folder's
 * config/&lt;name&gt;.config, which overrides the defaults.
 */
public class ConfigurationFactory
{
	private static final ConfigurationFactory instance = new ConfigurationFactory();

	private final Map<String, Configuration> configurations = new HashMap<String, Configuration>();
	private final Map<String, URL> defaults = new HashMap<String, URL>();

	private ConfigurationFactory()
	{
	}

	public static ConfigurationFactory getInstance()
	{
		return instance;
	}

	/**
	 * Makes the file at url the defaults of the configuration named like the file
	 * (/config/base.config for "base"); null changes nothing.
	 */
	public synchronized void init(URL url)
	{
		if (url != null)
		{
			String name = new File(url.getPath()).getName();
			name = name.endsWith(".config") ? name.substring(0, name.length() - ".config".length()) : name;
			if (!url.equals(defaults.put(name, url)))
			{
				configurations.remove(name);
			}
		}
	}

	public synchronized Configuration getConfiguration(String name)
	{
		Configuration configuration = configurations.get(name);
		if (configuration == null)
		{
			URL url = defaults.get(name);
			if (url == null)
			{
				url = ConfigurationFactory.class.getResource("/config/" + name + ".config");
			}
			configuration = new Configuration(url, new File("config", name + ".config"));
			configurations.put(name, configuration);
		}
		return configuration;
	}
}
