/*
 * End-to-end tests of the program's start. Each test prepares a fresh working folder, runs the
 * ExtensionManager main there as a child JVM through start, and then inspects the files and the H2
 * database the run left behind. They cover creating the database and the system identifier, the
 * backup on the next start, database settings and password changes from config/db.properties, and
 * an automatic update that hands over to a separate updater, checked again on the following start.
 * Helpers make the folder, the child's class path, property files and plugin jars.
 */
package de.bramezo.application;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Test;

import de.bramezo.log.Log;
import de.bramezo.log.rcp.LogImpl;
import de.bramezo.update.SoftwareUpdateRunner;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;
import de.bramezo.util.rcp.RCPUtilities;

/**
 * Starts the program (the test plugin's runner TestApplication) in JVMs of their own, each in a
 * working folder below target/, as dist/start.sh does.
 */
public class ApplicationTest
{
	@Test
	public void firstStartCreatesTheDatabaseAndTheNextBacksItUp() throws Exception
	{
		File work = workFolder("first");
		// The first start prints the init line of TestApplication: program title and version, then
		// this plugin's id and version.
		assertTrue(start(work).contains("init Testanwendung 1.0.0, de.bramezo.application 1.0.0"));
		// The system identifier written on the first start must parse as a GUID and, as checked at
		// the end, stay the same across starts.
		String id = load(new File(work, "config/application.config")).getProperty(Application.SYSTEM_IDENTIFIER);
		assertNotNull(GUID.fromString(id));
		// Without db.properties the program's database is database/db in the working folder,
		// opened here with user sa and an empty password; a query on a missing table throws.
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + work + "/database/db", "sa", ""))
		{
			con.createStatement().executeQuery("SELECT key, value FROM PROPERTY");
			con.createStatement().executeQuery("SELECT id FROM Export");
			// After the first start RUNTIMEUPDATE must hold a row with the export package's id.
			ResultSet result = con.createStatement().executeQuery("SELECT id FROM RUNTIMEUPDATE");
			assertTrue(result.next());
			assertEquals("de.bramezo.application.export", result.getString(1));
		}
		// The first start makes no backup.
		assertFalse(new File(work, "backup").exists());

		// The second start leaves a copy in backup/database.1 and exactly one more in a folder
		// named by date, such as database.2024-01-31.
		start(work);
		assertTrue(new File(work, "backup/database.1/db.mv.db").exists());
		assertEquals(1, new File(work, "backup").list((dir, name) -> name.matches("database\\.\\d{4}-\\d\\d-\\d\\d")).length);
		assertEquals(id, load(new File(work, "config/application.config")).getProperty(Application.SYSTEM_IDENTIFIER));
	}

	@Test
	public void dbPropertiesSetTheDatabaseAndNewPasswordChangesThePassword() throws Exception
	{
		File work = workFolder("dbproperties");
		Properties props = new Properties();
		// The relative URL resolves against the working folder, since start runs the child JVM
		// there, so the file appears as database/verein.
		props.setProperty("databaseURL", "jdbc:h2:./database/verein");
		props.setProperty("databaseUsername", "kassenwart");
		props.setProperty("databasePassword", "alt");
		// After the start the new password must have replaced databasePassword in the file, and
		// the newPassword key must be gone.
		props.setProperty("newPassword", "neu");
		File dbProperties = new File(work, "config/db.properties");
		dbProperties.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(dbProperties))
		{
			props.store(out, null);
		}
		assertTrue(start(work).contains("init"));
		props = load(dbProperties);
		assertEquals("neu", props.getProperty("databasePassword"));
		assertNull(props.getProperty("newPassword"));
		// Opening with the new password proves the change reached the database; no database/db
		// file may have been made instead.
		DriverManager.getConnection("jdbc:h2:" + work + "/database/verein", "kassenwart", "neu").close();
		assertFalse(new File(work, "database/db.mv.db").exists());

		// the next start opens the database with the new password
		assertTrue(start(work).contains("init"));
	}

	@Test
	public void newPasswordWithoutUsernameChangesThePasswordOfTheConnectedUser() throws Exception
	{
		File work = workFolder("newpassword");
		File dbProperties = new File(work, "config/db.properties");
		dbProperties.getParentFile().mkdirs();
		// Only newPassword is given, so the program connects as user sa with an empty password and
		// changes that user's password.
		Files.write(dbProperties.toPath(), "newPassword=neu\n".getBytes(UTF_8));
		assertTrue(start(work).contains("init"));
		assertEquals("neu", load(dbProperties).getProperty("databasePassword"));
		DriverManager.getConnection("jdbc:h2:" + work + "/database/db", "sa", "neu").close();
	}

	@Test
	public void autoupdateInstallsTheNewerPluginThroughTheUpdater() throws Exception
	{
		// A fake installation: each plugin the updater needs gets a folder plugins/<id>_1.0.0 with
		// one jar made from the location of a class it contains.
		File work = workFolder("update/install");
		// the plugins that Application.update() copies for the updater, and the test plugin
		Class<?>[] classes = {Utilities.class, RCPUtilities.class, SoftwareUpdateRunner.class, TarArchiveInputStream.class, Log.class, LogImpl.class};
		// ids must line up with classes by index; each names the plugin folder and jar that class
		// is filed under.
		String[] ids = {"de.bramezo.util", "de.bramezo.util.rcp", "de.bramezo.update", "commons-compress", "de.bramezo.log", "de.bramezo.log.rcp"};
		for (int i = 0; i < ids.length; i++)
		{
			// The code source is a jar file for a dependency and a classes folder for a module
			// built here; jar handles both.
			jar(new File(classes[i].getProtectionDomain().getCodeSource().getLocation().toURI()), new File(work, "plugins/" + ids[i] + "_1.0.0/" + ids[i] + ".jar"));
		}
		// The installed test plugin needs only its plugin.xml; its classes come from the test
		// class path that start appends.
		File testPlugin = new File(new File(TestApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "plugin.xml");
		new File(work, "plugins/de.bramezo.application.test_1.0.0").mkdirs();
		RCPUtilities.copy(testPlugin, new File(work, "plugins/de.bramezo.application.test_1.0.0/plugin.xml"));
		// the update source offers the test plugin in version 1.0.1
		File source = workFolder("update/source");
		// The index offers version 1.0.1 for the test plugin id; the archive next to it carries
		// the same id and version in its name and holds a folder with the plugin.xml.
		Files.write(new File(source, "plugins.index").toPath(), "de.bramezo.application.test=1.0.1\n".getBytes(UTF_8));
		try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(new File(source, "de.bramezo.application.test_1.0.1.tar.gz")))))
		{
			// The replace changes nothing unless the file contains version="1.0.0" exactly, so the
			// new plugin.xml differs only in its version.
			byte[] xml = new String(Files.readAllBytes(testPlugin.toPath()), UTF_8).replace("version=\"1.0.0\"", "version=\"1.0.1\"").getBytes(UTF_8);
			TarArchiveEntry entry = new TarArchiveEntry("de.bramezo.application.test_1.0.1/plugin.xml");
			entry.setSize(xml.length);
			tar.putArchiveEntry(entry);
			tar.write(xml);
			tar.closeArchiveEntry();
		}
		new File(work, "update").mkdirs();
		// Turns automatic update on and points the update URL at the source folder as a file URI.
		Files.write(new File(work, "update/update.settings").toPath(), ("autoupdate=true\nupdateURL=" + source.toURI() + "\n").getBytes(UTF_8));

		// the program starts the updater and ends
		assertFalse(start(work).contains("init"));
		// The updater keeps running after the program ends, so its log is polled up to 600 times
		// every 100 ms, about a minute, until it reports the update finished.
		File log = new File(work, "update/update.log");
		for (int i = 0; i < 600 && !(log.exists() && new String(Files.readAllBytes(log.toPath()), UTF_8).contains("Update finished")); i++)
		{
			Thread.sleep(100);
		}
		// The new version's folder must replace the old one.
		assertTrue(new File(work, "plugins/de.bramezo.application.test_1.0.1/plugin.xml").exists());
		assertFalse(new File(work, "plugins/de.bramezo.application.test_1.0.0").exists());

		// the next start runs the new version; with no newer version left it starts no updater
		assertTrue(start(work).contains("init Testanwendung 1.0.1"));
		// The absence of update/libs is taken as the sign that no updater was set up on this
		// start.
		assertFalse(new File(work, "update/libs").exists());
	}

	/**
	 * Below target/, unless that path is one where Application.update() never starts the updater
	 * (below /tmp/ or containing "dist"); then below the user's home.
	 */
	private static File workFolder(String name) throws Exception
	{
		File folder = new File("application-test", name).getAbsoluteFile();
		// Example: a folder resolving to /tmp/build/application-test/first moves to
		// .verein-application-test/first in the user's home.
		if (folder.getPath().startsWith("/tmp/") || folder.getPath().contains("dist"))
		{
			folder = new File(System.getProperty("user.home"), ".verein-application-test/" + name);
		}
		// Deleting first gives each test a fresh folder, so files from an earlier run cannot make
		// a check pass.
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		return folder;
	}

	/**
	 * Runs the platform's main in the folder with the plugin folders of its plugins/ and then the
	 * test class path on the class path; the program must end with exit code 0.
	 */
	private static String start(File work) throws Exception
	{
		StringBuilder cp = new StringBuilder();
		File[] plugins = new File(work, "plugins").listFiles();
		// listFiles returns null when plugins does not exist, which is taken as no plugins; plugin
		// folders go ahead of the test class path.
		for (File plugin : plugins == null ? new File[0] : plugins)
		{
			cp.append(plugin).append('/').append(File.pathSeparator);
		}
		// surefire.test.class.path is used when Surefire sets it, as java.class.path may then hold
		// only its launcher jar; otherwise java.class.path.
		cp.append(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp.toString(),
				"de.bramezo.trizia.ExtensionManager").directory(work).redirectErrorStream(true).start();
		// stderr is merged into stdout, and all of it is read before waiting, so a full pipe
		// cannot block the child.
		String out = new String(process.getInputStream().readAllBytes(), UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		// The output is passed as the failure message, so a non-zero exit shows what the program
		// printed.
		assertEquals(out, 0, process.exitValue());
		return out;
	}

	private static Properties load(File file) throws Exception
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		return props;
	}

	/**
	 * Copies a jar, or packs a folder of classes into one.
	 */
	private static void jar(File from, File to) throws Exception
	{
		to.getParentFile().mkdirs();
		if (from.isFile())
		{
			RCPUtilities.copy(from, to);
			return;
		}
		// The try closes both the jar and the stream from Files.walk, which holds open directory
		// handles.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(to)); Stream<Path> files = Files.walk(from.toPath()))
		{
			// Casting the iterator method reference to Iterable lets a for loop walk the stream,
			// so readAllBytes can throw its checked exception directly.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				// Entry names are made relative to the folder with / separators; on Windows
				// com\x\A.class becomes com/x/A.class.
				out.putNextEntry(new ZipEntry(from.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
				out.closeEntry();
			}
		}
	}
}
