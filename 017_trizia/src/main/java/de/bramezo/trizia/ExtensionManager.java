package de.bramezo.trizia;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import de.bramezo.log.Log;
import de.bramezo.util.rcp.RCPUtilities;

/**
 * The plugin platform. Every plugin.xml on the class path is a plugin:
 * <pre>
 * &lt;plugin id="de.bramezo.x" version="1.0.0"&gt;
 *     &lt;extension point="some.point" …&gt; … &lt;/extension&gt;
 * &lt;/plugin&gt;
 * </pre>
 * The plugins are read on first use. {@link #main(String[])} starts the program.
 */
public class ExtensionManager
{
	private static final Log LOG = Log.getLogger(ExtensionManager.class);
	private static final String RUNNERS_EXT_POINT = "platform.runners";
	private static final String FACTORIES_EXT_POINT = "platform.factories";

	private static String[] arguments = new String[0];
	private static Map<String, Plugin> plugins;
	private static final Map<String, ExtensionPoint> points = new HashMap<String, ExtensionPoint>();

	/**
	 * Starts the program: keeps the arguments for {@link #getArgumentValue(String, String)}, sets up
	 * the factories of util.rcp and of the platform.factories extensions (the static initFactories()
	 * of the class each names) and runs the platform.runners extensions. Each is a Runnable named
	 * by its class attribute; the one marked isMainApplication (the last, if several are) is the
	 * program and runs on this thread, every other one runs beside it in a thread of its own.
	 */
	public static void main(String[] args) throws Exception
	{
		arguments = args;
		RCPUtilities.initFactories();
		for (Extension ext : getExtensionPoint(FACTORIES_EXT_POINT).getExtensions())
		{
			Class.forName(ext.getXml().getAttribute("class")).getMethod("initFactories").invoke(null);
		}
		Extension main = null;
		for (Extension ext : getExtensionPoint(RUNNERS_EXT_POINT).getExtensions())
		{
			if (ext.getXml().hasAttribute("isMainApplication"))
			{
				if (main != null)
				{
					new Thread(createRunner(main), main.getXml().getAttribute("class")).start();
				}
				main = ext;
			}
			else
			{
				new Thread(createRunner(ext), ext.getXml().getAttribute("class")).start();
			}
		}
		if (main == null)
		{
			LOG.error("No " + RUNNERS_EXT_POINT + " extension carries isMainApplication");
			return;
		}
		createRunner(main).run();
	}

	private static Runnable createRunner(Extension ext) throws Exception
	{
		return (Runnable) Class.forName(ext.getXml().getAttribute("class")).getDeclaredConstructor().newInstance();
	}

	/**
	 * @return the value that follows the argument name (e.g. "-commPort") on the command line, or
	 *         the default if the name is not there
	 */
	public static String getArgumentValue(String name, String defaultValue)
	{
		for (int i = 0; i < arguments.length - 1; i++)
		{
			if (arguments[i].equals(name))
			{
				return arguments[i + 1];
			}
		}
		return defaultValue;
	}

	/**
	 * @return the point with the extensions of all plugins; a point that nothing extends is empty
	 */
	public static synchronized ExtensionPoint getExtensionPoint(String name)
	{
		loadPlugins();
		ExtensionPoint point = points.get(name);
		if (point == null)
		{
			point = new ExtensionPoint();
			points.put(name, point);
		}
		return point;
	}

	/**
	 * @return the plugin with this id, or null
	 */
	public static synchronized Plugin getPlugin(String id)
	{
		loadPlugins();
		return plugins.get(id);
	}

	/**
	 * @return the plugin whose plugin.xml holds the element
	 */
	public static Plugin getDeclaringPlugin(Element element)
	{
		return element.plugin;
	}

	/**
	 * Reads every plugin.xml on the class path. A plugin id seen a second time keeps the first.
	 */
	private static void loadPlugins()
	{
		if (plugins != null)
		{
			return;
		}
		plugins = new LinkedHashMap<String, Plugin>();
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Enumeration<URL> urls = ExtensionManager.class.getClassLoader().getResources("plugin.xml");
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				org.w3c.dom.Element root;
				try (InputStream in = url.openStream())
				{
					root = builder.parse(in).getDocumentElement();
				}
				catch (Exception e)
				{
					LOG.error("Cannot read the plugin " + url, e);
					continue;
				}
				Plugin plugin = new Plugin(root.getAttribute("id"), root.getAttribute("version"), url);
				if (plugins.containsKey(plugin.getId()))
				{
					LOG.warn("Plugin " + plugin.getId() + " found again, ignored: " + url);
					continue;
				}
				plugins.put(plugin.getId(), plugin);
				for (Element xml : new Element(root, plugin).getChildsByName("extension"))
				{
					getExtensionPoint(xml.getAttribute("point")).extensions.add(new Extension(xml));
				}
			}
		}
		catch (Exception e)
		{
			LOG.error("Cannot read the plugins", e);
		}
	}
}
