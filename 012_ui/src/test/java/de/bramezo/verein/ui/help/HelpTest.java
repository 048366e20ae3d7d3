package de.bramezo.verein.ui.help;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bramezo.http.HttpServer;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The help server as HelpAction starts it from /config/helpconfig.xml, on a free port instead of
 * 8099 (which a running program may hold).
 */
public class HelpTest
{
	/**
	 * Set by the test before any request; get builds every URL from it.
	 */
	private int port;

	@Test(timeout = 30000)
	public void theHelpPagesComeInTheTemplateWithMenuNameAndVersionAndAMissingPageAnswers404() throws Exception
	{
		String config;
		try (InputStream in = HelpAction.class.getResourceAsStream("/config/helpconfig.xml"))
		{
			config = new String(in.readAllBytes(), UTF_8);
		}
		// the port HelpAction opens in the browser
		assertTrue(config.contains("port=\"8099\""));
		// Binding port 0 lets the system pick a free port; the socket is closed again at once so
		// the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		File file = new File("help-test/helpconfig.xml");
		file.getParentFile().mkdirs();
		// replace swaps every occurrence of the port attribute, not only the first.
		Files.write(file.toPath(), config.replace("port=\"8099\"", "port=\"" + port + "\"").getBytes(UTF_8));
		HttpServer server = new HttpServer();
		server.loadConfiguration(file.toURI().toURL());
		server.startAsThread();
		try
		{
			String index = get("/de.bramezo.verein.ui/help/index.html", 200);
			assertTrue(index, index.contains("<title>Hilfe – Vereinsverwaltung</title>"));
			assertTrue(index, index.contains("<h1>Hilfe</h1>"));
			assertTrue(index, index.contains("<small>Vereinsverwaltung 1.0.0</small>"));
			assertTrue(index, !index.contains("CONTENTELEMENT"));
			// every item of the help menu is in the menu and links a page that is there
			int items = 0;
			// Each item element of every help menu extension yields a link and a name, and every
			// link must answer 200.
			for (Extension ext : ExtensionManager.getExtensionPoint(MenuContentProvider.MENU_EXT_POINT).getExtensions())
			{
				for (Element item : ext.getXml().getChildsByName("item"))
				{
					assertTrue(index, index.contains("<a href=" + item.getAttribute("link") + " class=\"menuitem\">" + item.getAttribute("name") + "</a>"));
					get(item.getAttribute("link"), 200);
					items++;
				}
			}
			assertTrue(items >= 3);
			// The overview item must come before the members item in the menu.
			assertTrue(index.indexOf(">Übersicht<") < index.indexOf(">Mitglieder<"));
			assertEquals("404 File not found", get("/de.bramezo.verein.ui/help/gibtesnicht.html", 404));
			assertEquals("404 File not found", get("/de.bramezo.gibtesnicht/help/index.html", 404));
		}
		finally
		{
			server.stop();
		}
	}

	private String get(String path, int code) throws Exception
	{
		// While the connection is refused, the request is retried up to 50 times, 100 ms apart
		// (about five seconds), before the exception is rethrown.
		for (int i = 0;; i++)
		{
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
			try
			{
				assertEquals(path, code, con.getResponseCode());
			}
			catch (ConnectException e)
			{
				// the server thread is still starting
				if (i == 50)
				{
					throw e;
				}
				Thread.sleep(100);
				continue;
			}
			// HttpURLConnection throws from getInputStream on a 404, so the body of the expected
			// error comes from getErrorStream.
			try (InputStream in = code == 200 ? con.getInputStream() : con.getErrorStream())
			{
				return new String(in.readAllBytes(), UTF_8);
			}
		}
	}
}
