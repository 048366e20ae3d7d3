package de.bramezo.verein.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bramezo.opa.EntityManager;
import de.bramezo.replication.LocalReplicationServer;
import de.bramezo.replication.ReplicationClient;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.verein.Fixture;
import de.bramezo.verein.Installation;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.rules.StatusRule;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Date;

import org.junit.Test;

/**
 * Two installations in two folders: the server runs in a process of its own (ReplicationServerMain)
 * while this one replicates members with their extensions with it.
 */
public class ReplicationTest
{
	private File serverFolder = new File("replication/server");

	@Test
	public void membersWithTheirExtensionsReachTheOtherDatabaseAndChangesGoBack() throws Exception
	{
		EntityManager server = Installation.create(serverFolder);
		Status aktiv = server.getByCondition(Status.class, "name='Aktiv'", 0);
		Dienstgrad dg = new Dienstgrad();
		dg.getName().setValue("Löschmeister");
		dg.setRule(new StatusRule(aktiv));
		server.startTransaction();
		server.store(dg, Integer.MAX_VALUE);
		Mitglied anna = Fixture.mitglied(server, "Anna", "Berger", null);
		DienstgradErweiterung derw = new DienstgradErweiterung();
		derw.setMitglied(anna);
		DienstgradVerleihung verleihung = new DienstgradVerleihung();
		verleihung.setDienstgrad(dg);
		verleihung.getDatum().setValue(new Date(0));
		derw.add(verleihung);
		server.store(derw, Integer.MAX_VALUE);
		server.closeTransaction();
		release(server);

		EntityManager client = Installation.create(new File("replication/client"));
		replicate(client);
		Mitglied clientAnna = client.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE, anna.getId());
		assertEquals("Berger", clientAnna.getNachname().getValue());
		assertEquals(aktiv, clientAnna.getStatus().getValue());
		MitgliedDAO.getInstance().loadErweiterungen(clientAnna);
		DienstgradVerleihung clientVerleihung = clientAnna.getErweiterung(DienstgradErweiterung.class).getDienstgradVerleihung(dg);
		assertEquals(new Date(0), clientVerleihung.getDatum().getValue());
		assertTrue(clientVerleihung.getDienstgrad().getRule().evaluate(clientAnna, null));

		clientAnna.getNachname().setValue("Bauer");
		client.store(clientAnna, 0);
		replicate(client);
		assertEquals("Bauer", server.getByPrimaryKey(Mitglied.class, 0, anna.getId()).getNachname().getValue());
	}

	/**
	 * Closes the connections of this process to the server's database, so that the server process
	 * can open it.
	 */
	private void release(EntityManager em)
	{
		em.setDbUrl("jdbc:h2:" + new File(serverFolder, "database/db").getAbsolutePath());
	}

	private SystemIdentifier waitForServer(Process process, LocalReplicationServer lrs) throws Exception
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
	 * One pass of the replication against the server, started for it and ended after it.
	 */
	private void replicate(EntityManager client) throws Exception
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
