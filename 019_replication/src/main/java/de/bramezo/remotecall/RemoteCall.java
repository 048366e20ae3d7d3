/*
 * Sends each proxy call as one request over a new socket and reads one response before the socket
 * closes. Arguments go out through the registered converters by class, and the response value
 * comes back through them by type name. The response is a pair {failed flag, value}; a failed call
 * rethrows the value when it is a Throwable.
 */
package de.bramezo.remotecall;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * The client side of a {@link RemoteServer}: a proxy of an interface sends each call to the
 * handler registered under the name on that server and returns its result, or throws the
 * exception it threw. An exception that a converter turned into nothing arrives as an IOException.
 */
public class RemoteCall implements InvocationHandler
{
	/**
	 * Both timeouts are in milliseconds: 10 seconds to connect and 5 minutes to wait for the
	 * response.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 300000;

	private InetAddress address;
	private int port;
	private String name;
	private Map<Class<?>, ParameterConverter> converters = new HashMap<Class<?>, ParameterConverter>();

	public RemoteCall(String host, int port, String name) throws UnknownHostException
	{
		this.address = InetAddress.getByName(host);
		this.port = port;
		this.name = name;
	}

	public void registerConverter(Class<?> type, ParameterConverter converter)
	{
		converters.put(type, converter);
	}

	public Object createProxy(Class<?> type)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]
		{
			type
		}, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		Class<?>[] types = method.getParameterTypes();
		String[] typeNames = new String[types.length];
		Object[] params = new Object[types.length];
		for (int i = 0; i < types.length; i++)
		{
			typeNames[i] = types[i].getName();
			// For a method with no parameters args may be null, but the loop then runs zero times.
			params[i] = ConvertedObject.toWire(converters, args[i]);
		}
		Object[] response;
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			// The request is written and flushed before the ObjectInputStream is created, since
			// that constructor blocks until the server's stream header arrives.
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeObject(new Object[]
			{
				name, method.getName(), typeNames, params
			});
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			response = (Object[]) in.readObject();
		}
		// Converted before the flag is checked, so a converted exception is turned back before it
		// is thrown.
		Object value = ConvertedObject.fromWire(converters, response[1]);
		if (Boolean.TRUE.equals(response[0]))
		{
			if (value instanceof Throwable)
			{
				throw (Throwable) value;
			}
			// A failure whose value is not a Throwable, e.g. null from a converter, ends here.
			throw new IOException("Remote call " + name + "." + method.getName() + " failed");
		}
		return value;
	}
}
