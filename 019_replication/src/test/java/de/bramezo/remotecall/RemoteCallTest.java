/*
 * Runs a RemoteServer on a free local port for each test and calls a registered handler through a
 * RemoteCall proxy of the Service interface. The first test expects results, a value sent through
 * matching ParameterConverters, and a thrown exception to come back to the caller unchanged. The
 * second expects that a handler which forwards to a target and turns every Throwable into nothing
 * makes a failing call end in an IOException instead.
 */
package de.bramezo.remotecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemoteCallTest
{
	public interface Service
	{
		String login(String user, char[] password) throws Exception;

		Point move(Point p, int dx) throws Exception;
	}

	/** Not serializable: it crosses only through {@link PointConverter}. */
	public static class Point
	{
		int x;

		Point(int x)
		{
			this.x = x;
		}
	}

	/**
	 * Lets Point cross as its Integer x; registered on both sides, so in move(new Point(2), 3) the
	 * 2 is sent and the result Point(5) comes back as 5, rebuilt as Point(5).
	 */
	static class PointConverter implements ParameterConverter
	{
		public Object toSerializeableObject(Object obj)
		{
			return ((Point) obj).x;
		}

		public Object fromSerializeableObject(Object obj)
		{
			return new Point((Integer) obj);
		}
	}

	public static class ServiceHandler extends DefaultClientHandler implements Service
	{
		public String login(String user, char[] password) throws Exception
		{
			if (!"secret".equals(new String(password)))
			{
				throw new IllegalAccessException("wrong password for " + user);
			}
			// The boolean part is true only when the call runs on a thread whose name starts with
			// RemoteCall, which the first test expects.
			return "welcome " + user + " in " + Thread.currentThread().getName().startsWith("RemoteCall");
		}

		public Point move(Point p, int dx)
		{
			return new Point(p.x + dx);
		}
	}

	private RemoteServer server;
	private int port;

	@Before
	public void startServer() throws IOException
	{
		System.setProperty("remotecall.bindAddress", "127.0.0.1");
		// Port 0 lets the system pick a free port; the socket is closed again before RemoteServer
		// is created on the same number.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		server = new RemoteServer(port);
		server.start();
	}

	@After
	public void stopServer() throws IOException
	{
		server.stop();
	}

	@Test
	public void callRunsOnServerAndResultAndExceptionComeBack() throws Exception
	{
		ServiceHandler handler = new ServiceHandler();
		handler.registerConverter(Point.class, new PointConverter());
		server.registerClientHandler(Service.class.getName(), handler);

		RemoteCall call = new RemoteCall("127.0.0.1", port, Service.class.getName());
		call.registerConverter(Point.class, new PointConverter());
		Service service = (Service) call.createProxy(Service.class);

		assertEquals("welcome anna in true", service.login("anna", "secret".toCharArray()));
		assertEquals(5, service.move(new Point(2), 3).x);
		try
		{
			service.login("anna", "wrong".toCharArray());
			fail();
		}
		catch (IllegalAccessException ex)
		{
			assertEquals("wrong password for anna", ex.getMessage());
		}
	}

	@Test
	public void targetIsCalledAndAnExceptionConvertedToNothingStillFails() throws Exception
	{
		DefaultClientHandler handler = new DefaultClientHandler();
		handler.setTarget(new ServiceHandler());
		// as the replication server's handler does: exceptions are not sent
		handler.registerConverter(Throwable.class, new ParameterConverter()
		{
			public Object toSerializeableObject(Object obj)
			{
				return null;
			}

			public Object fromSerializeableObject(Object obj)
			{
				return null;
			}
		});
		server.registerClientHandler("target", handler);
		Service service = (Service) new RemoteCall("127.0.0.1", port, "target").createProxy(Service.class);

		assertTrue(service.login("bob", "secret".toCharArray()).startsWith("welcome bob"));
		try
		{
			service.login("bob", "wrong".toCharArray());
			fail();
		}
		catch (IOException ex)
		{
			assertTrue(ex.getMessage().contains("failed"));
		}
	}
}
