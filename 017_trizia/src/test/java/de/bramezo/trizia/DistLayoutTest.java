package de.bramezo.trizia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * Checks dist/plugins as the package phase left it (this test runs in the verify phase).
 */
public class DistLayoutTest
{
	@Test
	public void pluginFoldersAreNamedForUpdateAndPrinting() throws Exception
	{
		List<URL> classPath = new ArrayList<URL>();
		int plugins = 0;
		for (File folder : new File(System.getProperty("dist"), "plugins").listFiles())
		{
			// Application.update() copies plugins/<id>_<version>/<id>.jar
			File jar = new File(folder, folder.getName().substring(0, folder.getName().lastIndexOf('_')) + ".jar");
			assertTrue(jar + " is missing", jar.isFile());
			classPath.add(folder.toURI().toURL());
			classPath.add(jar.toURI().toURL());
			plugins += new File(folder, "plugin.xml").isFile() ? 1 : 0;
		}
		// On the class path of the start each plugin.xml is found once, as a file in its folder:
		// PrintUtilities takes the plugin id from that folder's name.
		try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), null))
		{
			List<URL> xmls = Collections.list(loader.getResources("plugin.xml"));
			assertEquals(plugins, xmls.size());
			assertTrue(xmls.toString(), xmls.toString().contains("/plugins/de.bramezo.trizia_1.0.0/plugin.xml"));
			for (URL url : xmls)
			{
				String[] parts = url.toString().split("/");
				org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement();
				assertEquals(parts[parts.length - 2], root.getAttribute("id") + "_" + root.getAttribute("version"));
			}
		}
	}
}
