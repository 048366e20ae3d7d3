/*
 * Starts a RemoteServer on a free loopback port with the login and club-service handlers, then
 * creates client proxies for both interfaces. Through the proxies it logs in, searches members by
 * a template and lists master data. The server is stopped in finally, even when an assertion
 * fails.
 */
package de.bramezo.verein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.remotecall.RemoteCall;
import de.bramezo.remotecall.RemoteServer;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.objects.Gruppe;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

/**
 * The login and the club service on a RemoteServer, registered as the program does, called
 * through proxies over loopback.
 */
public class RemoteServiceTest
{
	@Test
	public void loginThenFindMembersAndListMasterData() throws Exception
	{
		EntityManager em = Installation.create(new File("remote"));
		Fixture.user(em, new AuthenticationContext());
		Fixture.mitglied(em, "Anna", "Berger", null);
		Fixture.mitglied(em, "Anton", "Bauer", null);
		Fixture.mitglied(em, "Otto", "Berger", null);
		Gruppe gruppe = new Gruppe();
		gruppe.getName().setValue("Löschzug");
		em.store(gruppe, 0);
		int port;
		// Opening a ServerSocket on port 0 yields a port that is free at that moment; the socket
		// is closed again so the server can bind it.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		// Set before the server is created.
		System.setProperty("remotecall.bindAddress", "127.0.0.1");
		RemoteServer server = new RemoteServer(port);
		server.start();
		try
		{
			// Each handler is registered under its interface's class name, the same name each
			// RemoteCall below addresses.
			server.registerClientHandler(RemoteLogin.class.getName(), new RemoteLoginHandler());
			server.registerClientHandler(VereinsService.class.getName(), new VereinsServiceHandler());
			RemoteLogin login = (RemoteLogin) new RemoteCall("127.0.0.1", port, RemoteLogin.class.getName()).createProxy(RemoteLogin.class);
			VereinsService service = (VereinsService) new RemoteCall("127.0.0.1", port, VereinsService.class.getName()).createProxy(VereinsService.class);

			// A wrong password yields a null session rather than an exception.
			assertNull(login.login("anna", "falsch".toCharArray()));
			Session session = login.login("anna", "geheim".toCharArray());
			assertNotNull(session);

			Mitglied template = new Mitglied();
			template.getVorname().setValue("an");
			// Two of the three stored first names start with An in any case, and two results are
			// expected, so the filter ignores case.
			List<Mitglied> found = service.findMitglieder(session.getId(), template);
			assertEquals(2, found.size());
			template.getVorname().setValue("Zacharias");
			assertEquals(0, service.findMitglieder(session.getId(), template).size());

			// The three statuses come with the installation; none were stored by this test.
			assertEquals(3, service.getAllStatus(session.getId()).size());
			List<Gruppe> gruppen = service.getAllGruppe(session.getId());
			assertEquals("Löschzug", gruppen.get(0).getName().getValue());
			assertEquals(0, service.getAllFunktion(session.getId()).size());
			// A session id that was never issued yields null instead of a list.
			assertNull(service.getAllFunktion(new de.bramezo.util.GUID()));
		}
		finally
		{
			server.stop();
		}
	}
}
