package de.bramezo.verein.replication;

import de.bramezo.verein.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.remotecall.RemoteServer;
import de.bramezo.replication.RemoteReplicationServer;
import de.bramezo.replication.SystemIdentifier;

import java.io.File;

/**
 * The server installation of ReplicationTest, in a process of its own: the replication server of
 * the database in the folder args[0] on port args[1], as the program registers it. It runs until
 * its input ends.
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
}
