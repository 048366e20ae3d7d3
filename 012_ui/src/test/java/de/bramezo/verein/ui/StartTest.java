package de.bramezo.verein.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import de.bramezo.util.rcp.RCPUtilities;

/**
 * Starts the club program in JVMs of their own (under a display), each in a working folder below
 * target/, with StartUser answering for the user at the screen: it says "no" to the question
 * about a server and closes the main window once it shows.
 */
public class StartTest
{
	private static final String USER = System.getProperty("user.name");

	@Test
	public void firstStartCreatesTheLocalAdministratorAndOpensTheMainWindow() throws Exception
	{
		File work = workFolder("first");
		String out = start(work, "", "-commPort", "" + freePort());
		assertTrue(out, out.contains("USER question about a server: no"));
		assertTrue(out, out.contains("USER window: Vereinsverwaltung 1.0.0"));
		assertTrue(out, out.matches("(?s).*USER menus: Datei\\(\\d+\\) Mitglieder\\(\\d+\\) Dienste\\(\\d+\\) Geräte\\(\\d+\\) Beiträge\\(\\d+\\) Statistik\\(\\d+\\) Extras\\(\\d+\\) Hilfe\\(\\d+\\).*"));
		assertFalse(out, out.contains("USER toolbar buttons: 0"));
		assertTrue(out, out.contains("USER logged in: " + USER));
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + work + "/database/db", "sa", ""))
		{
			ResultSet result = con.createStatement().executeQuery("SELECT u.username, r.name FROM User u JOIN User_roles ur ON ur.User_id=u.id JOIN Role r ON r.id=ur.roles_id");
			assertTrue(result.next());
			assertEquals(USER, result.getString(1));
			assertEquals("Administrator", result.getString(2));
			assertFalse(result.next());
			// every default permission, each allowed to the administrator
			result = con.createStatement().executeQuery("SELECT COUNT(*) FROM Permission p JOIN Permission_allowedRoles pa ON pa.Permission_id=p.id JOIN Role r ON r.id=pa.allowedRoles_id WHERE r.name='Administrator'");
			result.next();
			int allowed = result.getInt(1);
			result = con.createStatement().executeQuery("SELECT COUNT(*) FROM Permission");
			result.next();
			assertEquals(result.getInt(1), allowed);
			assertTrue(allowed >= 9);
		}
	}

	@Test
	public void secondStartLogsTheSameUserInAndTheServerListensOnCommPortUntilTheWindowCloses() throws Exception
	{
		File work = workFolder("second");
		start(work, "", "-commPort", "" + freePort());
		int port = freePort();
		String out = start(work, "" + port, "-commPort", "" + port);
		assertFalse(out, out.contains("USER question"));
		assertTrue(out, out.contains("USER window: Vereinsverwaltung 1.0.0"));
		assertTrue(out, out.contains("USER logged in: " + USER));
		assertTrue(out, out.contains("USER port " + port + " listens"));
		// the window was closed, the process has ended: nothing listens any more
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			throw new AssertionError("the server still listens");
		}
		catch (java.net.ConnectException expected)
		{
		}
	}

	@Test
	public void startServerFalseStartsNoServer() throws Exception
	{
		File work = workFolder("noserver");
		int port = freePort();
		String out = start(work, "" + port, "-startServer", "false", "-commPort", "" + port);
		assertTrue(out, out.contains("USER window: Vereinsverwaltung 1.0.0"));
		assertTrue(out, out.contains("USER port " + port + " closed"));
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static File workFolder(String name) throws Exception
	{
		File folder = new File("start-test", name).getAbsoluteFile();
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		// the splash shows the working folder's logo.png, as dist/ ships it
		Files.copy(new File("../src/dist/logo.png").toPath(), new File(folder, "logo.png").toPath());
		return folder;
	}

	/**
	 * Runs the platform's main through StartUser in the folder, with the test class path (all
	 * plugins); the program must end with exit code 0 once StartUser has closed its window.
	 */
	private static String start(File work, String ports, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dremotecall.bindAddress=127.0.0.1", "-Dports=" + ports));
		command.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				StartUser.class.getName()));
		command.addAll(Arrays.asList(args));
		File log = new File(work.getParentFile(), work.getName() + ".log");
		Process process = new ProcessBuilder(command).directory(work).redirectErrorStream(true).redirectOutput(log).start();
		boolean ended = process.waitFor(90, TimeUnit.SECONDS);
		if (!ended)
		{
			process.destroyForcibly().waitFor();
		}
		String out = new String(Files.readAllBytes(log.toPath()), UTF_8);
		assertTrue(out, ended);
		assertEquals(out, 0, process.exitValue());
		return out;
	}
}
