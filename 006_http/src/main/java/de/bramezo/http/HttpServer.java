/*
 * Runs a small HTTP server: an accept loop hands each connection to a pool of worker threads
 * through a socket list whose monitor also guards the worker list. Each worker parses the request
 * line and headers, asks the virtual servers (searched from the last configured to the first) for
 * a Request and then a Response, writes it and closes the socket. loadConfiguration must run
 * before start, because it sets the port, the thread count and the virtual servers. When
 * createCache is set, a cache builder fetches each file under each handler's baseDir through the
 * running server and stores it below ./cache.
 */
package de.bramezo.http;

import de.bramezo.log.Log;
import de.bramezo.log.rcp.LogImpl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpServer implements Runnable
{
	private static final Log LOG = Log.getLogger(HttpServer.class);
	/**
	 * Cleared by stop from another thread; volatile so the accept loop sees the change after its
	 * next 100 ms timeout.
	 */
	private volatile boolean run;
	private List<HttpThread> workers = new ArrayList<HttpServer.HttpThread>();
	/**
	 * Accepted sockets waiting for a worker, taken oldest first; its monitor is the lock and the
	 * wait/notify object shared by the accept loop and all workers, and it also guards workers.
	 */
	private List<Socket> connections = new ArrayList<Socket>();
	private List<VirtualServer> vservers = new ArrayList<VirtualServer>();
	private int port = 9090;

	/**
	 * Only these two methods are recognised; getMethod gives null for any other request line, and
	 * such requests get no reply.
	 */
	public enum METHOD
	{
		GET, POST
	};

	/**
	 * Upper bound on worker threads; a new worker is started per accepted connection until this
	 * count is reached.
	 */
	private int threadCount = 1;
	private boolean createCache = false;

	/**
	 * Just a dummy
	 */
	private Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Runs start on a new thread named "HTTP Server" so the caller returns at once; an IOException
	 * such as a failed bind is only logged.
	 */
	public void startAsThread()
	{
		Runnable runner = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					start();
				}
				catch (IOException ex)
				{
					LOG.error("", ex);
				}

			}
		};
		Thread t = new Thread(runner, "HTTP Server");
		t.start();
	}

	public void start() throws IOException
	{
		// A second call while running returns at once instead of binding the port again.
		if (!run)
		{
			run = true;
			ServerSocket serversocket = new ServerSocket(port);
			// accept gives up after 100 ms so the loop can re-check run; the
			// SocketTimeoutException below is the expected end of each wait.
			serversocket.setSoTimeout(100);
			if (createCache == true)
			{
				new CacheBuilder();
			}
			while (run)
			{
				try
				{
					Socket socket = serversocket.accept();
					if (socket != null)
					{
						insertIntoQueue(socket);
					}
				}
				catch (SocketTimeoutException ex)
				{
				}

			}
			serversocket.close();
		}
	}

	/**
	 * Workers waiting for a socket are woken by the interrupt and then see their own run flag
	 * cleared; a worker busy with a socket finishes it first, its reads bounded by the 1000 ms
	 * socket timeout.
	 */
	public void stop()
	{
		run = false;
		synchronized (connections)
		{
			for (HttpThread worker : workers)
			{
				worker.run = false;
				worker.interrupt();
			}
			workers.clear();
		}
	}

	/**
	 * Example with threadCount 3: the first three connections start "HttpThread 1" to "HttpThread
	 * 3", later ones only join the queue. The 1000 ms read timeout keeps a silent client from
	 * holding a worker forever.
	 */
	private void insertIntoQueue(Socket socket) throws SocketException
	{
		synchronized (connections)
		{
			if (workers.size() < threadCount)
			{
				HttpThread thread = new HttpThread("HttpThread " + (workers.size() + 1));
				thread.start();
				workers.add(thread);
			}
			socket.setSoTimeout(1000);
			connections.add(socket);
			connections.notify();
		}
	}

	/**
	 * Uses the first accepting virtual server counted from the end of the list; if it gives null,
	 * or none accepts, a plain Response answers 404 Not Found.
	 */
	protected Response createResponse(Request request, OutputStream out)
	{
		Response response = null;
		for (int i = vservers.size() - 1; i >= 0; i--)
		{
			VirtualServer vserver = vservers.get(i);
			if (vserver.isAccepting(request.getHeader("host"), request.getRequestPath()))
			{
				response = vserver.createResponse(request, out);
				break;
			}
		}
		if (response == null)
		{
			response = new Response(request, out);
		}
		// Reads the id from the picoHttpSession cookie, e.g. "a=1; picoHttpSession=abc" gives
		// "abc", the last such cookie winning; otherwise a new random UUID is recorded.
		String cookie = request.getHeader("cookie");
		String sessionid = null;
		if (cookie != null)
		{
			String[] cookies = cookie.split(";");
			for (int i = 0; i < cookies.length; i++)
			{
				String tmp[] = cookies[i].split("=");
				if (tmp.length > 1 && "picoHttpSession".equals(tmp[0].trim()))
				{
					sessionid = tmp[1].trim();
				}
			}
		}
		if (sessionid == null)
		{
			sessionid = UUID.randomUUID().toString();
			sessions.put(sessionid, sessionid);
		}
		return response;
	}

	/**
	 * Searches in the same order as createResponse; a plain Request is used only when no virtual
	 * server accepts.
	 */
	protected Request createRequest(String host, String path)
	{
		for (int i = vservers.size() - 1; i >= 0; i--)
		{
			VirtualServer vserver = vservers.get(i);
			if (vserver.isAccepting(host, path))
			{
				return vserver.createRequest(path);
			}
		}
		return new Request();
	}

	class HttpThread extends Thread
	{
		private volatile boolean run = true;

		public HttpThread(String name)
		{
			super(name);
		}

		@Override
		public void run()
		{
			super.run();
			while (run)
			{
				// A null socket only means the call waited; the next pass checks the queue again.
				Socket socket = getConnectionFromQueue();
				if (socket != null)
				{
					try
					{
						InputStream in = socket.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						OutputStream out = new BufferedOutputStream(socket.getOutputStream());
						Request request = parseRequest(reader);
						Response response = null;
						// An empty stream or an unrecognised method gets no reply; the socket is
						// just closed.
						if (request != null && request.getMethod() != null)
						{
							response = createResponse(request, out);
							response.writeData();
						}
						out.close();
						in.close();
					}
					catch (Exception ex)
					{

						LOG.error("", ex);
					}
					finally
					{
						// Closing in finally frees the socket even when parsing or a handler
						// throws; exceptions are logged and the worker keeps running.
						try
						{
							socket.close();
						}
						catch (IOException e)
						{
							LOG.error("Could not close Socket after processing error.", e);
						}
					}
				}
			}
		}

		/**
		 * Example "GET /a?b=1 HTTP/1.1": index 3 and endIndex 10 give requestPath "/a?b=1" and
		 * protocol "HTTP/1.1". Returns null when the stream ends before any line.
		 */
		private Request parseRequest(BufferedReader reader) throws IOException
		{
			String line = reader.readLine();
			if (line == null)
			{
				return null;
			}
			LOG.debug(line);
			String paramString = null;
			String requestPath = null;
			String protocol = null;
			Map<String, String> headers = new HashMap<String, String>();

			METHOD method = getMethod(line);
			int index = line.indexOf(' ');
			int endIndex = line.indexOf(' ', index + 1);
			// A line such as "GET /" takes the rest of the line as path and an empty protocol.
			if (endIndex < 0)
			{
				endIndex = line.length();
			}
			requestPath = line.substring(index + 1, endIndex);
			protocol = endIndex < line.length() ? line.substring(endIndex + 1) : "";

			line = reader.readLine();
			// Header names are lower-cased to match Request.getHeader; a repeated name keeps its
			// last value, and a line without a colon after its first character is logged and
			// dropped.
			while (line != null && !"".equals(line.trim()))
			{
				line.trim();
				index = line.indexOf(':');
				if (index > 0)
				{
					String header = line.substring(0, index).trim().toLowerCase();
					String value = line.substring(index + 1).trim();
					headers.put(header, value);
					LOG.debug(header + ": " + value);
				}
				else
				{
					LOG.warn("Illegal HEADER:" + line);
				}
				line = reader.readLine();
			}
			// Built only now because the host header selects the virtual server that creates the
			// Request.
			String host = headers.get("host");
			Request request = createRequest(host, requestPath);
			request.setProtocol(protocol);
			request.setMethod(method);
			request.setRequestPath(requestPath);
			request.setHeaders(headers);
			// A POST body is exposed only when the headers ended with a blank line, not with end
			// of stream.
			if (line == null || !METHOD.POST.toString().equalsIgnoreCase(request.getMethod()))
			{
				if (METHOD.GET.toString().equalsIgnoreCase(request.getMethod()))
				{
					String path = request.getRequestPath();
					index = path.indexOf('?');
					if (index >= 0)
					{
						parseParameter(request, path.substring(index + 1));
					}
				}
			}
			else
			{
				// Without a Content-Length header parseInt throws NumberFormatException, which the
				// worker logs before closing the socket.
				int length = request.getContentLength();
				// The BufferedReader has already buffered bytes past the headers, so the body must
				// come from this same reader.
				request.setInputStream(new ReaderInputStream(reader, "utf-8", length));
			}
			return request;
		}

		/**
		 * Splits at '&' and each part at its first '='; only values are URL-decoded. Example
		 * "a=1&b=x%20y&c" gives a="1", b="x y", c=null.
		 */
		private void parseParameter(Request request, String parameterString) throws IOException
		{
			int lastIndex = 0;
			int index = 0;
			while (index != parameterString.length())
			{
				index = parameterString.indexOf('&', lastIndex + 1);
				if (index < 0)
				{
					index = parameterString.length();
				}
				String parameter = parameterString.substring(lastIndex, index);
				lastIndex = index + 1;
				String value = null;
				int index2 = parameter.indexOf('=');
				if (index2 >= 0)
				{
					value = parameter.substring(index2 + 1);
					value = URLDecoder.decode(value);
					parameter = parameter.substring(0, index2);
				}
				request.addParameter(parameter, value);
				System.out.println(parameter + ": " + value);
			}
		}

		private METHOD getMethod(String line)
		{
			if (line.toUpperCase().startsWith("GET"))
			{
				return METHOD.GET;
			}
			else if (line.toUpperCase().startsWith("POST"))
			{
				return METHOD.POST;
			}
			return null;
		}
	}

	/**
	 * Returns the oldest socket, or waits until notified or interrupted and then returns null
	 * without looking again.
	 */
	public Socket getConnectionFromQueue()
	{
		Socket socket = null;
		synchronized (connections)
		{
			if (connections.size() > 0)
			{
				socket = connections.remove(0);
			}
			else
			{
				try
				{
					connections.wait();
				}
				catch (InterruptedException ex)
				{
					LOG.error("", ex);
				}
			}
		}
		return socket;
	}

	/**
	 * Both files are resolved against the working directory; errors in server.xml abort startup.
	 */
	public static void main(String[] args) throws Exception
	{
		try
		{
			LogImpl.loadConfiguration(new File("config/log.config").toURI().toURL());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		HttpServer server = new HttpServer();
		server.loadConfiguration(new File("server.xml").toURI().toURL());
		server.startAsThread();
	}

	public int getThreadCount()
	{
		return threadCount;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}

	/**
	 * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[64 * 1024];
		int count = in.read(buf);
		while (count >= 0)
		{
			out.write(buf, 0, count);
			count = in.read(buf);
		}
	}

	/**
	 * Root attributes threadCount and port override the defaults 1 and 9090. Each handler gets its
	 * patterns, params and config element before init, so init can rely on them; calling this
	 * again appends more virtual servers.
	 */
	public void loadConfiguration(URL url) throws Exception
	{

		Document doc = W3CDomUtils.read(url);
		String tmp = W3CDomUtils.getAttribute(doc.getDocumentElement(), "threadCount");
		if (tmp != null)
		{
			setThreadCount(Integer.parseInt(tmp));
		}
		tmp = W3CDomUtils.getAttribute(doc.getDocumentElement(), "port");
		if (tmp != null)
		{
			port = Integer.parseInt(tmp);
		}
		List<Node> virtualservers = W3CDomUtils.getChildsByName(doc.getDocumentElement(), "virtualserver");
		for (Node node : virtualservers)
		{
			VirtualServer vserver = new VirtualServer(W3CDomUtils.getAttribute((Element) node, "pattern"));
			List<Node> chandlers = W3CDomUtils.getChildsByName(node, "contenthandler");
			for (Node n : chandlers)
			{
				// The class must implement ContentHandler and have an accessible no-argument
				// constructor; errors propagate and stop the whole load.
				Class<ContentHandler> clazz = (Class<ContentHandler>) Class.forName(W3CDomUtils.getAttribute((Element) n, "class"));
				ContentHandler handler = clazz.newInstance();
				List<Node> patterns = W3CDomUtils.getChildsByName(n, "pattern");
				for (Node pnode : patterns)
				{
					handler.addPattern(Pattern.compile(W3CDomUtils.getAttribute((Element) pnode, "regex")));
				}
				List<Node> params = W3CDomUtils.getChildsByName(n, "param");
				for (Node pnode : params)
				{
					handler.setParameter(W3CDomUtils.getAttribute((Element) pnode, "name"), W3CDomUtils.getAttribute((Element) pnode, "value"));
				}
				handler.setConfig((Element) n);
				handler.init();
				vserver.addContentHandler(handler);
			}
			vservers.add(vserver);
		}
	}

	/**
	 * Loads server.xml itself, then blocks in the accept loop on the calling thread.
	 */
	@Override
	public void run()
	{
		try
		{
			loadConfiguration(new File("server.xml").toURI().toURL());
			this.start();
		}
		catch (Exception e)
		{
			LOG.error("Could not load main configuration file.", e);
		}
	}

	public List<VirtualServer> getVirtualServers()
	{
		return new ArrayList<VirtualServer>(vservers);
	}

	/**
	 * Starts itself from its constructor, so creating it begins the crawl.
	 */
	class CacheBuilder extends Thread
	{
		public CacheBuilder()
		{
			start();
		}

		@Override
		public void run()
		{
			super.run();
			for (int i = 0; i < vservers.size(); i++)
			{
				VirtualServer vs = vservers.get(i);
				List<ContentHandler> handlers = vs.getContentHandlers();
				for (int x = 0; x < handlers.size(); x++)
				{
					ContentHandler ch = handlers.get(x);
					String baseDir = ch.getParameter("baseDir");
					if (baseDir != null)
					{
						File dir = new File(baseDir);
						createCache(dir, new File("cache"));
					}
				}
			}
		}

		private void createCache(File dir, File file)
		{
			file.mkdirs();
			Stack<File> files = new Stack<File>();
			files.push(dir);
			while (files.isEmpty() == false)
			{
				File f = files.pop();
				if (f.isDirectory())
				{
					files.addAll(Arrays.asList(f.listFiles()));
				}
				else
				{
					String name = f.getAbsolutePath().substring(dir.getAbsolutePath().length());
					try
					{
						URL url = new URL("http://localhost:" + port + name);
						InputStream in = url.openStream();
						try
						{
							File file2 = new File("cache/" + name);
							file2.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file2);
							try
							{
								AbstractContentHandler.copy(in, out);
							}
							finally
							{
								out.close();
							}
						}
						finally
						{
							in.close();
						}
					}
					catch (Exception e)
					{
						LOG.error("", e);
					}

				}

			}
		}
	}
}
