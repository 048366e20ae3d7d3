package de.bramezo.authentication.rcp.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.authentication.rcp.Installation;
import de.bramezo.authentication.rcp.RCPSessionManager;
import de.bramezo.opa.EntityManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Two installations in two folders: the server runs in a process of its own (ReplicationServerMain)
 * while this one replicates with it. Between the server's runs this process edits the server's
 * database as its user would.
 */
public class ReplicationTest
{
	private File serverFolder = new File("replication/server");

	@Test
	public void usersRolesAndPermissionsReachTheOtherDatabaseAndChangesGoBothWays() throws Exception
	{
		EntityManager server = Installation.create(serverFolder);
		AuthenticationContext context = new AuthenticationContext();
		Role admin = new Role();
		admin.getName().setValue("Administrator");
		admin.setContext(context);
		User anna = new User();
		anna.getUsername().setValue("anna");
		anna.setPassword(RCPSessionManager.cryptPassword(anna, "geheim".toCharArray()));
		anna.setContext(context);
		anna.addRole(admin);
		server.startTransaction();
		server.store(context, Integer.MAX_VALUE);
		server.store(admin, Integer.MAX_VALUE);
		server.store(anna, Integer.MAX_VALUE);
		server.closeTransaction();
		AuthUtilities.getInstance().initPermissions(context, Arrays.asList(admin));
		release(server);

		EntityManager client = Installation.create(new File("replication/client"));
		ReplicationServerMain.replicate(client, serverFolder);
		assertNotNull(SessionManager.getInstance().authenticate("anna", "geheim".toCharArray()));
		assertEquals(9, AuthUtilities.getInstance().getPermissions(context.getId()).size());

		// a change here goes to the server
		User clientAnna = client.getByPrimaryKey(User.class, anna.getId());
		clientAnna.setPassword(RCPSessionManager.cryptPassword(anna, "neu".toCharArray()));
		client.store(clientAnna, Integer.MAX_VALUE);
		ReplicationServerMain.replicate(client, serverFolder);
		assertEquals(clientAnna.getPassword(), server.getByPrimaryKey(User.class, anna.getId()).getPassword());

		// a change on the server comes here: a new user and a renamed role, which wins over the
		// name given here meanwhile
		Role clientAdmin = client.getByPrimaryKey(Role.class, admin.getId());
		clientAdmin.getName().setValue("Kasse");
		client.store(clientAdmin, 0);
		admin.getName().setValue("Vorstand");
		User bob = new User();
		bob.getUsername().setValue("bob");
		bob.setPassword(RCPSessionManager.cryptPassword(bob, "bob".toCharArray()));
		bob.setContext(context);
		bob.addRole(admin);
		server.startTransaction();
		server.store(admin, 0);
		server.store(bob, Integer.MAX_VALUE);
		server.closeTransaction();
		release(server);
		ReplicationServerMain.replicate(client, serverFolder);
		assertEquals("Vorstand", client.getByPrimaryKey(Role.class, admin.getId()).getName().getValue());
		assertEquals("Vorstand", client.getByPrimaryKey(User.class, bob.getId()).getRoles().get(0).getName().getValue());
		assertNotNull(SessionManager.getInstance().authenticate("bob", "bob".toCharArray()));
		assertNull(SessionManager.getInstance().authenticate("anna", "geheim".toCharArray()));
	}

	/**
	 * Closes the connections of this process to the server's database, so that the server process
	 * can open it.
	 */
	private void release(EntityManager em)
	{
		em.setDbUrl("jdbc:h2:" + new File(serverFolder, "database/db").getAbsolutePath());
	}
}
