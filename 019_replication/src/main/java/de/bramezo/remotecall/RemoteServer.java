package de.bramezo.remotecall;

import de.bramezo.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers {@link RemoteCall}s on a TCP port. Each connection carries one call: the handler name,
 * the method name, its parameter type names and the arguments, written with Java serialization;
 * the answer is the result or the exception. The server listens on every interface, or on the
 * address the system property remotecall.bindAddress names.
 */
public class RemoteServer implements Runnable
{
	private static final Log LOG = Log.getLogger(RemoteServer.class);
	/**
	 * A call carries only the JDK's and the program's own classes; any other class in a request
	 * ends it unread.
	 */
	private static final ObjectInputFilter CALL_CLASSES = ObjectInputFilter.Config.createFilter("java.**;de.bramezo.**;!*");

	private int port;
	private ServerSocket serverSocket;
	private Map<String, DefaultClientHandler> handlers = new HashMap<String, DefaultClientHandler>();

	public RemoteServer(int port)
	{
		this.port = port;
	}

	public void registerClientHandler(String name, DefaultClientHandler handler)
	{
		synchronized (handlers)
		{
			handlers.put(name, handler);
		}
	}

	public void start() throws IOException
	{
		String address = System.getProperty("remotecall.bindAddress");
		serverSocket = new ServerSocket();
		serverSocket.bind(address == null ? new InetSocketAddress(port)
				: new InetSocketAddress(InetAddress.getByName(address), port));
		Thread t = new Thread(this, "RemoteServer " + port);
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException
	{
		if (serverSocket != null)
		{
			serverSocket.close();
		}
	}

	@Override
	public void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				final Socket socket = serverSocket.accept();
				Thread t = new Thread("RemoteCall " + socket.getRemoteSocketAddress())
				{
					@Override
					public void run()
					{
						serve(socket);
					}
				};
				t.setDaemon(true);
				t.start();
			}
			catch (IOException ex)
			{
				if (!serverSocket.isClosed())
				{
					LOG.error("Unable to accept a connection", ex);
				}
			}
		}
	}

	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
			in.setObjectInputFilter(CALL_CLASSES);
			Object[] request = (Object[]) in.readObject();
			DefaultClientHandler handler;
			synchronized (handlers)
			{
				handler = handlers.get(request[0]);
			}
			Object[] response;
			if (handler == null)
			{
				response = new Object[]
				{
					Boolean.TRUE, new IOException("No handler registered as " + request[0])
				};
			}
			else
			{
				response = handler.handle((String) request[1], (String[]) request[2],
						(Object[]) request[3]);
			}
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
			out.writeObject(response);
			out.flush();
		}
		catch (Exception ex)
		{
			LOG.error("Remote call failed", ex);
		}
	}
}
