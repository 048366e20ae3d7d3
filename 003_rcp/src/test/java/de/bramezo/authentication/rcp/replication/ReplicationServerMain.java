package de.bramezo.authentication.rcp.replication;

import static org.junit.Assert.assertEquals;

import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.remotecall.RemoteServer;
import de.bramezo.replication.LocalReplicationServer;
import de.bramezo.replication.RemoteReplicationServer;
import de.bramezo.replication.ReplicationClient;
import de.bramezo.replication.SystemIdentifier;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.ConnectException;
import java.net.ServerSocket;

/**
 * The server installation of the replication tests (003's and 011's), in a process of its own:
 * the replication server of the database in the folder args[0] on port args[1], as the program
 * registers it. It runs until its input ends.
 */
public class ReplicationServerMain
{
	public static void main(String[] args) throws Exception
	{
		EntityManager em = Installation.open(new File(args[0]));
		SystemIdentifier ident = new SystemIdentifier();
		ident.setIdentifier("server");
		ident.setReplicateVersion("1.0");
		RemoteServer server = new RemoteServer(Integer.parseInt(args[1]));
		server.start();
		DefaultClientHandler handler = new DefaultClientHandler();
		handler.setTarget(new RemoteReplicationServer(em, ident));
		server.registerClientHandler("de.bramezo.replication.RemoteReplicationServerID", handler);
		while (System.in.read() >= 0)
		{
			// until the test closes the input
		}
		server.stop();
	}

	/**
	 * @return the server's identifier, once the server answers
	 */
	private static SystemIdentifier waitForServer(Process process, LocalReplicationServer lrs) throws Exception
	{
		for (int i = 0; i < 600 && process.isAlive(); i++)
		{
			try
			{
				return lrs.getSystemIdentifier();
			}
			catch (ConnectException ex)
			{
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("The server did not start, see target/replication/server.log");
	}

	/**
	 * One pass of the replication of the client's database against the server installation in the
	 * folder, started for it in a process of its own and ended after it.
	 */
	public static void replicate(EntityManager client, File serverFolder) throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dremotecall.bindAddress=127.0.0.1",
				ReplicationServerMain.class.getName(), serverFolder.getAbsolutePath(), "" + port)
				.redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File("replication/server.log"))).start();
		try
		{
			SystemIdentifier ident = new SystemIdentifier();
			ident.setIdentifier("client");
			ident.setReplicateVersion("1.0");
			ReplicationClient rc = new ReplicationClient(client, ident);
			LocalReplicationServer lrs = new LocalReplicationServer("127.0.0.1", port, rc);
			assertEquals("server", waitForServer(process, lrs).getIdentifier());
			rc.synchronize(lrs);
			rc.dispose();
			lrs.dispose();
		}
		finally
		{
			process.getOutputStream().close();
			process.waitFor();
		}
	}
}
