/*
 * Checks that Configuration writes values to its file and that a new instance reads them back.
 * Also checks how a defaults resource combines with the stored values.
 */
package de.bramezo.configuration;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigurationTest
{
	@Test
	public void valueSetIsReadBackAfterARestart() throws Exception
	{
		// Creates the directory under the working directory, so each run starts from a new, empty
		// file.
		File dir = Files.createTempDirectory(new File(".").toPath(), "config").toFile();
		File file = new File(dir, "application.config");
		new Configuration(null, file).setString("system.identifier", "abc-1");

		Configuration restarted = new Configuration(null, file);
		assertEquals("abc-1", restarted.getString("system.identifier"));
		// A key that was never stored and has no default reads as 0.
		assertEquals(0, restarted.getInt("missing"));
	}

	@Test
	public void storedValueOverridesTheDefaultAndHexNumbersAreRead() throws Exception
	{
		File dir = Files.createTempDirectory(new File(".").toPath(), "config").toFile();
		File defaults = new File(dir, "defaults.config");
		// The defaults give color in hexadecimal, which the test expects to read back as 0xFF8000.
		Files.write(defaults.toPath(), "color=0xFF8000\nname=Verein\n".getBytes("UTF-8"));
		File file = new File(dir, "stored.config");
		new Configuration(defaults.toURI().toURL(), file).setString("name", "Feuerwehr");

		// This second instance reads the same defaults and file and must return the stored name
		// rather than the default.
		Configuration restarted = new Configuration(defaults.toURI().toURL(), file);
		assertEquals("Feuerwehr", restarted.getString("name"));
		assertEquals(0xFF8000, restarted.getInt("color"));
	}
}
