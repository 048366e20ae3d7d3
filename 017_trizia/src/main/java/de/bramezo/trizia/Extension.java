package de.bramezo.trizia;

/**
 * One &lt;extension point="…"&gt; element of a plugin.xml.
 */
public class Extension
{
	private final Element xml;

	Extension(Element xml)
	{
		this.xml = xml;
	}

	/**
	 * @return the &lt;extension&gt; element itself: its attributes and its children
	 */
	public Element getXml()
	{
		return xml;
	}

	/**
	 * @return the plugin that declares this extension
	 */
	public Plugin getPlugin()
	{
		return xml.plugin;
	}
}
