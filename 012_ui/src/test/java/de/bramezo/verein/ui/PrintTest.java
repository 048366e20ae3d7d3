package de.bramezo.verein.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import de.bramezo.lodf.Document;
import de.bramezo.lodf.Paragraph;
import de.bramezo.util.rcp.RCPUtilities;

/**
 * Prints a member, a duty and a device, and the prenotification letters, in the program started
 * in a JVM of its own (as StartTest starts it) whose class path has this plugin laid out as dist/
 * lays it out, in plugins/de.bramezo.verein.ui_1.0.0/: PrintUtilities takes the plugin's id from
 * that folder. PrintUser answers for the user; the desktop's "open" of the written files runs a
 * handler that copies them to opened/ and lists them in opened.log (XDG settings of the working
 * folder).
 */
public class PrintTest
{
	@Test(timeout = 120000)
	public void printOfAMemberADutyAndADeviceWritesTheFilledTemplates() throws Exception
	{
		File work = workFolder("print");
		String out = start(work, "print");
		assertTrue(out, out.contains("USER print enabled: true"));
		List<String> opened = Files.readAllLines(new File(work, "opened.log").toPath());
		assertEquals(out, 3, opened.size());
		// the handler may note them in another order
		String all = text(opened.get(0)) + "\f" + text(opened.get(1)) + "\f" + text(opened.get(2));
		String mitglied = page(all, "Mitgliedsdatenblatt");
		assertTrue(mitglied, mitglied.contains("Mitgliedsdatenblatt Erika Muster"));
		assertTrue(mitglied, mitglied.contains("Vorname: Erika"));
		String dienst = page(all, "Dienstbericht");
		assertTrue(dienst, dienst.contains("Einsatzleiter: Erika Muster"));
		assertTrue(dienst, dienst.contains("Für: Aktive"));
		assertTrue(dienst, dienst.contains("Sonstiges Gerät: Keins"));
		String geraet = page(all, "Gerätedatenblatt");
		assertTrue(geraet, geraet.contains("Gerätedatenblatt Steckleiter"));
		// every placeholder is filled
		for(String text : new String[] {mitglied, dienst, geraet})
		{
			assertFalse(text, text.contains("##") || text.contains("${"));
		}
	}

	@Test(timeout = 120000)
	public void prenotificationLettersOnePagePerMemberFirstInformationOnlyWhereNeededFlagsCleared() throws Exception
	{
		File work = workFolder("prenotification");
		String out = start(work, "prenotification");
		List<String> opened = Files.readAllLines(new File(work, "opened.log").toPath());
		assertEquals(out, 1, opened.size());
		assertTrue(opened.get(0), new File(opened.get(0)).getName().startsWith("sepa_prenote"));
		String letters = text(opened.get(0));
		// one letter each, the last member stored first
		assertEquals(letters, 2, letters.split("Vorabinformation zur SEPA-Lastschrift").length - 1);
		assertTrue(letters, letters.indexOf("Max Beispiel") < letters.indexOf("Erika Muster"));
		// the first information only for Erika, the sentence after it starts in lower case for Max
		assertEquals(letters, 1, letters.split("Lastschriftmandat").length - 1);
		assertTrue(letters, letters.indexOf("Lastschriftmandat") > letters.indexOf("Erika Muster"));
		assertTrue(letters, letters.contains("\nwir ziehen den Beitrag"));
		assertTrue(letters, letters.contains("\nWir ziehen den Beitrag"));
		assertFalse(letters, letters.contains("ERSTINFO"));
		assertTrue(letters, letters.contains("IBAN: DE89370400440532013000"));
		assertTrue(letters, letters.contains("Gläubiger-Identifikationsnummer: DE98ZZZ09999999999"));
		try(Connection con = DriverManager.getConnection("jdbc:h2:" + work + "/database/db", "sa", ""))
		{
			ResultSet result = con.createStatement().executeQuery("SELECT COUNT(*) FROM BeitragsErweiterung b JOIN DebitNote d ON d.id=b.lastschrift_id WHERE d.prenotificationNeeded OR b.erstInfoNeeded");
			result.next();
			assertEquals(0, result.getInt(1));
		}
	}

	/**
	 * The document (of those separated by form feeds) that contains the title.
	 */
	private static String page(String all, String title)
	{
		for(String text : all.split("\f"))
		{
			if(text.contains(title))
			{
				return text;
			}
		}
		return "";
	}

	/**
	 * The paragraphs of the document, one a line.
	 */
	private static String text(String file) throws Exception
	{
		StringBuilder text = new StringBuilder();
		try(InputStream in = new FileInputStream(file))
		{
			Document doc = Document.open(in);
			for(Paragraph p : doc.getParagraphs())
			{
				text.append(p.getText()).append('\n');
			}
			doc.close();
		}
		return text.toString();
	}

	private static File workFolder(String name) throws Exception
	{
		File folder = new File("print-test", name).getAbsoluteFile();
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		Files.copy(new File("../src/dist/logo.png").toPath(), new File(folder, "logo.png").toPath());
		// this plugin's folder as dist/ has it: the classes and the resources unpacked
		Path classes = new File("classes").getAbsoluteFile().toPath();
		Path plugin = new File(folder, "plugins/de.bramezo.verein.ui_1.0.0").toPath();
		plugin.getParent().toFile().mkdirs();
		List<Path> paths = new ArrayList<>();
		Files.walk(classes).forEach(paths::add);
		for(Path path : paths)
		{
			Files.copy(path, plugin.resolve(classes.relativize(path).toString()));
		}
		// the desktop opens every file with a handler that copies it to opened/ (the program may
		// delete it on exit) and notes the copy's path
		File applications = new File(folder, "xdg/data/applications");
		applications.mkdirs();
		new File(folder, "opened").mkdirs();
		Files.write(new File(applications, "printtest.desktop").toPath(), ("[Desktop Entry]\nType=Application\nName=printtest\n"
				+ "Exec=sh -c 'cp \"$0\" " + folder + "/opened/ && echo " + folder + "/opened/$(basename \"$0\") >> " + folder + "/opened.log' %f\n"
				+ "MimeType=application/vnd.oasis.opendocument.text;application/zip;application/octet-stream;\n").getBytes(UTF_8));
		File config = new File(folder, "xdg/config");
		config.mkdirs();
		Files.write(new File(config, "mimeapps.list").toPath(), ("[Default Applications]\n"
				+ "application/vnd.oasis.opendocument.text=printtest.desktop\napplication/zip=printtest.desktop\n"
				+ "application/octet-stream=printtest.desktop\n").getBytes(UTF_8));
		return folder;
	}

	/**
	 * Runs the platform's main through PrintUser in the folder; the class path is the test's, with
	 * this plugin's classes taken from the folder's plugins/.
	 */
	private static String start(File work, String job) throws Exception
	{
		StringBuilder classpath = new StringBuilder();
		String classes = new File("classes").getAbsolutePath();
		for(String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
		{
			classpath.append(classpath.length() > 0 ? File.pathSeparator : "");
			classpath.append(new File(entry).getAbsolutePath().equals(classes) ? new File(work, "plugins/de.bramezo.verein.ui_1.0.0").getPath() : entry);
		}
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djob=" + job,
				"-Dremotecall.bindAddress=127.0.0.1", "-cp", classpath.toString(), PrintUser.class.getName(), "-startServer", "false");
		builder.environment().put("XDG_DATA_HOME", new File(work, "xdg/data").getPath());
		builder.environment().put("XDG_CONFIG_HOME", new File(work, "xdg/config").getPath());
		File log = new File(work, "out.log");
		Process process = builder.directory(work).redirectErrorStream(true).redirectOutput(log).start();
		boolean ended = process.waitFor(90, TimeUnit.SECONDS);
		if(!ended)
		{
			process.destroyForcibly().waitFor();
		}
		String out = new String(Files.readAllBytes(log.toPath()), UTF_8);
		assertTrue(out, ended);
		assertTrue(out, out.contains("USER done"));
		// the handler writes after the program asked the desktop to open
		Thread.sleep(500);
		return out;
	}
}
