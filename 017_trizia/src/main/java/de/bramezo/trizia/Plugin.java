package de.bramezo.trizia;

import java.io.IOException;
import java.net.URL;

/**
 * A plugin: the folder (or jar) that holds a plugin.xml, with the id and version the file names.
 */
public class Plugin
{
	private final String id;
	private final String version;
	private final URL xml;

	Plugin(String id, String version, URL xml)
	{
		this.id = id;
		this.version = version;
		this.xml = xml;
	}

	public String getId()
	{
		return id;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * @param name a path inside this plugin, with or without a leading "/"
	 * @return the resource in this plugin's folder, or null if there is none
	 */
	public URL getResource(String name)
	{
		try
		{
			URL url = new URL(xml, name.replaceFirst("^/+", ""));
			url.openStream().close();
			return url;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
