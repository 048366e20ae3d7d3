package de.bramezo.verein.ui.replication;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bramezo.remotecall.RemoteCall;
import de.bramezo.util.rcp.RCPUtilities;
import de.bramezo.util.service.LocalizerService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two installations of the club program in two working folders, each in a JVM of its own with
 * ReplicationUser at the screen: the first runs the replication and log-in server, the second
 * starts on an empty folder, logs in at the first and replicates with it.
 */
public class ReplicationTest
{
	private static final String USER = System.getProperty("user.name");

	@Test(timeout = 300000)
	public void aNewInstallationLogsInAtTheServerAndTheDataOfBothSidesReplicate() throws Exception
	{
		int port = freePort();
		File serverFolder = folder("server");
		Process server = start(serverFolder, "-Drole=server", "-commPort", "" + port);
		Process client = null;
		try
		{
			for(int i = 0; i < 1200 && server.isAlive() && !log(serverFolder).contains("USER ready"); i++)
			{
				Thread.sleep(100);
			}
			assertTrue(log(serverFolder), server.isAlive() && log(serverFolder).contains("USER ready"));

			// the texts of the server's installation, as 012 registers the service
			LocalizerService localizer = (LocalizerService) new RemoteCall("127.0.0.1", port, LocalizerService.class.getName()).createProxy(LocalizerService.class);
			assertEquals("Abgleich", localizer.getString("/localization/de.bramezo.verein.ui", "ReplicationAction.title.text"));

			File clientFolder = folder("client");
			client = start(clientFolder, "-Drole=client", "-Dserver.port=" + port, "-commPort", "" + freePort());
			boolean ended = client.waitFor(240, TimeUnit.SECONDS);
			String out = log(clientFolder);
			assertTrue(out, ended);
			assertTrue(out, out.contains("USER question about a server: yes"));
			// the wrong password is refused and the dialog asks again
			assertTrue(out, out.contains("USER remote log-in 2 with password verein"));
			assertTrue(out, out.contains("USER local log-in"));
			assertTrue(out, out.contains("USER logged in: " + USER));
			assertTrue(out, out.contains("USER replication finished: Der Abgleich mit dem Server ist abgeschlossen."));
			assertTrue(out, out.contains("USER client has: Anna Berger, Tragkraftspritze"));
			assertTrue(out, out.contains("USER replication with another version failed: Der Server hat eine andere Version als der Client."));
			assertEquals(out, 0, client.exitValue());
		}
		finally
		{
			// a program that hangs must not outlive the test (nor stall the build)
			if(client != null)
			{
				client.destroyForcibly();
			}
			server.getOutputStream().close();
			if(!server.waitFor(60, TimeUnit.SECONDS))
			{
				server.destroyForcibly().waitFor();
			}
		}
		assertEquals(log(serverFolder), 0, server.exitValue());
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + serverFolder + "/database/db", "sa", ""))
		{
			ResultSet result = con.createStatement().executeQuery("SELECT m.vorname FROM Mitglied m WHERE m.nachname='Meier'");
			assertTrue(result.next());
			assertEquals("Karl", result.getString(1));
			result = con.createStatement().executeQuery("SELECT d.ablauf, m.nachname FROM Dienst d JOIN Dienst_teilnehmer t ON t.Dienst_id=d.id JOIN Mitglied m ON m.id=t.teilnehmer_id");
			assertTrue(result.next());
			assertEquals("Übung", result.getString(1));
			assertEquals("Berger", result.getString(2));
		}
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static File folder(String name) throws Exception
	{
		File folder = new File("replication-test", name).getAbsoluteFile();
		RCPUtilities.delete(folder, true);
		folder.mkdirs();
		return folder;
	}

	/**
	 * The platform's main through ReplicationUser in the folder, with the test class path (all
	 * plugins); leading -D arguments go to the JVM.
	 */
	private static Process start(File work, String... args) throws Exception
	{
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dremotecall.bindAddress=127.0.0.1"));
		int i = 0;
		for (; args[i].startsWith("-D"); i++)
		{
			command.add(args[i]);
		}
		command.addAll(Arrays.asList("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), ReplicationUser.class.getName()));
		command.addAll(Arrays.asList(args).subList(i, args.length));
		return new ProcessBuilder(command).directory(work).redirectErrorStream(true).redirectOutput(new File(work.getParentFile(), work.getName() + ".log")).start();
	}

	/**
	 * What the program in the folder has printed so far.
	 */
	private static String log(File work) throws Exception
	{
		return new String(Files.readAllBytes(new File(work.getParentFile(), work.getName() + ".log").toPath()), UTF_8);
	}
}
