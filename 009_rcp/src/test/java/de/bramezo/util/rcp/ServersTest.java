/*
 * Starts HttpServer and TcpProxyServer on free local ports and talks to them over real sockets. A
 * file is served from a web root with its content type while a missing one gives 404, bytes pass
 * through the proxy to an echo target and back, and stop closes an idle forwarded connection.
 * start returns before the port is bound, so clients go through connect, which retries.
 */
package de.bramezo.util.rcp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ServersTest
{
	/**
	 * Port 0 lets the system pick a free port, which is released again on return; it is free then,
	 * not reserved.
	 */
	private static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	@Test
	public void httpServerServesAFileFromItsWebRoot() throws Exception
	{
		// The web root is made below the working directory and given to the server as a URL.
		File root = Files.createTempDirectory(new File(".").toPath(), "www").toFile();
		Files.write(new File(root, "index.html").toPath(), "<h1>Hallo</h1>".getBytes("UTF-8"));
		int port = freePort();
		HttpServer server = new HttpServer(root.toURI().toURL(), port);
		server.start();
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/index.html").openConnection();
			assertEquals(200, con.getResponseCode());
			assertEquals("text/html", con.getContentType());
			try (InputStream in = con.getInputStream())
			{
				assertEquals("<h1>Hallo</h1>", new String(RCPUtilities.readAll(in), StandardCharsets.UTF_8));
			}
			con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/missing.html").openConnection();
			assertEquals(404, con.getResponseCode());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void tcpProxyForwardsRequestAndAnswer() throws Exception
	{
		try (ServerSocket target = new ServerSocket(0))
		{
			// Reads once, up to five bytes, the length of "hallo", and answers with them behind
			// "re:", eight bytes in all.
			Thread echo = new Thread(() -> {
				try (Socket s = target.accept())
				{
					byte[] buf = new byte[5];
					int n = s.getInputStream().read(buf);
					s.getOutputStream().write(("re:" + new String(buf, 0, n, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
				}
				catch (Exception ex)
				{
					throw new RuntimeException(ex);
				}
			});
			echo.start();
			int port = freePort();
			TcpProxyServer proxy = new TcpProxyServer("127.0.0.1", target.getLocalPort(), port);
			proxy.start();
			try (Socket client = connect(port))
			{
				OutputStream out = client.getOutputStream();
				out.write("hallo".getBytes(StandardCharsets.UTF_8));
				out.flush();
				byte[] answer = new byte[8];
				int read = 0;
				// A read may return fewer bytes than asked, so it loops until all eight bytes of
				// "re:hallo" are in.
				while (read < answer.length)
				{
					read += client.getInputStream().read(answer, read, answer.length - read);
				}
				assertEquals("re:hallo", new String(answer, StandardCharsets.UTF_8));
			}
			finally
			{
				proxy.stop();
			}
		}
	}

	@Test(timeout = 20000)
	public void stopClosesAConnectionThatStaysIdle() throws Exception
	{
		try (ServerSocket target = new ServerSocket(0))
		{
			int port = freePort();
			TcpProxyServer proxy = new TcpProxyServer("127.0.0.1", target.getLocalPort(), port);
			proxy.start();
			// Accepting at the target first means the proxy holds both sides of the connection
			// before it is stopped.
			try (Socket client = connect(port); Socket forwarded = target.accept())
			{
				proxy.stop();
				// -1 means the proxy closed the client's connection; if the read blocks instead,
				// the timeout fails the test.
				assertEquals(-1, client.getInputStream().read());
			}
		}
	}

	/** start() returns before the proxy has bound its port. */
	private static Socket connect(int port) throws Exception
	{
		// Up to 51 attempts, 20 ms apart, about one second in all, before the last
		// ConnectException is thrown.
		for (int i = 0;; i++)
		{
			try
			{
				return new Socket("127.0.0.1", port);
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
}
