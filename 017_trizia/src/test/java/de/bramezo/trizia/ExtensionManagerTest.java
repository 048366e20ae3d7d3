/*
 * Runs ExtensionManager.main in the test's own JVM and checks the static state it leaves: the
 * threads TestRunner and its Beside runner ran on, the loaded plugins and extension points, lookup
 * of command-line arguments, and lookup of resources inside a plugin's folder. TestRunner's static
 * fields carry what the runners saw back to these assertions. The resource test reads extensions
 * without calling main itself.
 */
package de.bramezo.trizia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExtensionManagerTest
{
	@Test
	public void mainLoadsThePluginsAndRunsTheRunners() throws Exception
	{
		ExtensionManager.main(new String[0]);
		assertSame(Thread.currentThread(), TestRunner.ranOn);
		assertTrue(TestRunner.ranAfterFactories);
		// Beside runs on another thread, so the test waits on its latch for up to ten seconds
		// before reading the thread it noted.
		assertTrue(TestRunner.besideRan.await(10, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), TestRunner.besideRanOn);
		for (String id : new String[] {"de.bramezo.log", "de.bramezo.util", "de.bramezo.util.rcp", "de.bramezo.trizia", "de.bramezo.trizia.test"})
		{
			assertEquals(id, ExtensionManager.getPlugin(id).getId());
		}
		// a point that nothing extends is there, empty
		assertTrue(ExtensionManager.getExtensionPoint("de.bramezo.verein.dienst").getExtensions().isEmpty());
	}

	@Test
	public void argumentValueComesFromTheCommandLineOrTheDefault() throws Exception
	{
		ExtensionManager.main(new String[] {"-startServer", "false", "-commPort", "2600"});
		// A given argument beats the default: "-startServer" was passed as "false", so "true" is
		// not used, while "-other" was not passed and yields its default "x".
		assertEquals("false", ExtensionManager.getArgumentValue("-startServer", "true"));
		assertEquals("2600", ExtensionManager.getArgumentValue("-commPort", null));
		assertEquals("x", ExtensionManager.getArgumentValue("-other", "x"));
	}

	@Test
	public void resourceIsFoundInsideTheDeclaringPlugin() throws Exception
	{
		Extension ext = ExtensionManager.getExtensionPoint("de.bramezo.trizia.test").getExtensions().get(0);
		Element conf = ext.getXml().selectSingleElement("configuration");
		Plugin plugin = ExtensionManager.getDeclaringPlugin(conf);
		assertEquals("de.bramezo.trizia.test", plugin.getId());
		// getResource resolves the name against the URL of the plugin's own plugin.xml and opens
		// it once to prove that it exists.
		URL url = plugin.getResource(conf.getAttribute("file"));
		assertTrue(url.toString(), url.toString().endsWith("/test-classes/plugin.xml"));
		// the class loader finds the test plugin's plugin.xml first, de.bramezo.trizia its own
		url = ExtensionManager.getPlugin("de.bramezo.trizia").getResource("plugin.xml");
		assertTrue(url.toString(), url.toString().endsWith("/classes/plugin.xml"));
		// For a missing resource openStream throws, and getResource turns that into null; a
		// missing attribute is null as well, not an empty string.
		assertNull(plugin.getResource("missing.txt"));
		assertNull(conf.getAttribute("missing"));
	}
}
