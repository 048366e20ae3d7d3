/*
 * Sets up a server installation holding a rank whose rule refers to the Aktiv status, and a member
 * who holds that rank. It then releases the server's database and replicates into a client
 * installation. It checks that values, the award and the rule arrive. A surname changed on the
 * client is replicated back and read on the server.
 */
package de.bramezo.verein.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bramezo.authentication.rcp.Installation;
import de.bramezo.authentication.rcp.replication.ReplicationServerMain;
import de.bramezo.opa.EntityManager;
import de.bramezo.verein.Fixture;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.rules.StatusRule;

import java.io.File;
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
		// The client's status is compared against this object below, so a status must compare
		// equal across the two installations.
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
		// The epoch date gives a fixed value to compare after the round trip.
		verleihung.getDatum().setValue(new Date(0));
		derw.add(verleihung);
		server.store(derw, Integer.MAX_VALUE);
		server.closeTransaction();
		// The server's database is released before replicate needs it.
		release(server);

		EntityManager client = Installation.create(new File("replication/client"));
		ReplicationServerMain.replicate(client, serverFolder);
		Mitglied clientAnna = client.getByPrimaryKey(Mitglied.class, Integer.MAX_VALUE, anna.getId());
		assertEquals("Berger", clientAnna.getNachname().getValue());
		assertEquals(aktiv, clientAnna.getStatus().getValue());
		MitgliedDAO.getInstance().loadErweiterungen(clientAnna);
		DienstgradVerleihung clientVerleihung = clientAnna.getErweiterung(DienstgradErweiterung.class).getDienstgradVerleihung(dg);
		assertEquals(new Date(0), clientVerleihung.getDatum().getValue());
		// The rule rebuilt on the client still holds for the member, whose status is Aktiv.
		assertTrue(clientVerleihung.getDienstgrad().getRule().evaluate(clientAnna, null));

		clientAnna.getNachname().setValue("Bauer");
		client.store(clientAnna, 0);
		// A second replicate after a client-side store sends the changed surname back to the
		// server.
		ReplicationServerMain.replicate(client, serverFolder);
		assertEquals("Bauer", server.getByPrimaryKey(Mitglied.class, 0, anna.getId()).getNachname().getValue());
	}

	/**
	 * Closes the connections of this process to the server's database, so that the server process
	 * can open it.
	 */
	private void release(EntityManager em)
	{
		// The H2 URL is built from the absolute path of database/db under the server folder.
		em.setDbUrl("jdbc:h2:" + new File(serverFolder, "database/db").getAbsolutePath());
	}
}
