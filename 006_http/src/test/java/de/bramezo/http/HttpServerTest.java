/*
 * Starts one real HttpServer for the whole class, from an XML configuration written to a temporary
 * directory. That configuration has a redirect handler followed by a file handler. The tests then
 * send plain HTTP requests to it on a free local port, and the server is stopped after the last
 * test.
 */
package de.bramezo.http;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpServerTest
{
	private static HttpServer server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The temporary directory is created under the working directory and holds both the served
		// files and the configuration.
		File dir = Files.createTempDirectory(new File(".").toPath(), "http").toFile();
		new File(dir, "www/sub").mkdirs();
		Files.write(new File(dir, "www/sub/index.html").toPath(), "<h1>Hallo</h1>".getBytes("UTF-8"));
		// Port 0 makes the system pick a free port. The socket is closed at once so the server can
		// bind that port itself.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		// Handlers are listed in order. Paths starting with /old/ are rewritten to /sub/ by the
		// first handler, and then every path is served from baseDir by the second.
		String xml = "<server port=\"" + port + "\" threadCount=\"2\"><virtualserver pattern=\".*\">"
				+ "<contenthandler class=\"de.bramezo.http.RedirectContentHandler\"><pattern regex=\"^/old/\"/>"
				+ "<param name=\"pattern\" value=\"^/old/\"/><param name=\"target\" value=\"/sub/\"/></contenthandler>"
				+ "<contenthandler class=\"de.bramezo.http.file.FileContentHandler\"><pattern regex=\".*\"/>"
				+ "<param name=\"baseDir\" value=\"" + new File(dir, "www").getAbsolutePath() + "\"/></contenthandler>"
				+ "</virtualserver></server>";
		File config = new File(dir, "server.xml");
		Files.write(config.toPath(), xml.getBytes("UTF-8"));
		server = new HttpServer();
		server.loadConfiguration(config.toURI().toURL());
		// The server runs on its own thread, so the first requests may arrive before it listens;
		// get retries for that reason.
		server.startAsThread();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	private static HttpURLConnection get(String path) throws Exception
	{
		// Up to 51 connection attempts are made 20 ms apart, about one second in all. After that,
		// the last ConnectException is rethrown.
		for (int i = 0;; i++)
		{
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
			try
			{
				con.getResponseCode();
				return con;
			}
			catch (ConnectException ex)
			{
				if (i == 50)
				{
					throw ex;
				}
				Thread.sleep(20);
			}
		}
	}

	private static String body(HttpURLConnection con) throws Exception
	{
		// For status 400 and above, HttpURLConnection puts the body in the error stream, and
		// getInputStream would throw.
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void servesAFileThroughTheFileHandler() throws Exception
	{
		HttpURLConnection con = get("/sub/index.html");
		assertEquals(200, con.getResponseCode());
		assertEquals("text/html", con.getContentType());
		assertEquals("<h1>Hallo</h1>", body(con));
	}

	@Test
	public void rewritesAPathForTheLaterHandlers() throws Exception
	{
		// The rewritten path /sub/index.html is served directly with 200 rather than answered with
		// a redirect status.
		HttpURLConnection con = get("/old/index.html");
		assertEquals(200, con.getResponseCode());
		assertEquals("<h1>Hallo</h1>", body(con));
	}

	@Test
	public void answersAMissingFileWith404() throws Exception
	{
		assertEquals(404, get("/missing.html").getResponseCode());
		// A path climbing above the base directory is answered with 404 as well.
		assertEquals(404, get("/../../etc/passwd").getResponseCode());
	}
}
