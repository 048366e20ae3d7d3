package de.bramezo.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Keeps a handler's patterns and parameters; a subclass writes
 * createResponse and, where it needs them, init and createRequest.
 */
public abstract class AbstractContentHandler implements ContentHandler
{
	private final List<Pattern> patterns = new ArrayList<Pattern>();
	private final Map<String, String> parameters = new HashMap<String, String>();

	public AbstractContentHandler()
	{
	}

	public void init()
	{
	}

	public Request createRequest()
	{
		return new Request();
	}

	public List<Pattern> getPatterns()
	{
		return patterns;
	}

	public void addPattern(Pattern pattern)
	{
		patterns.add(pattern);
	}

	public void setParameter(String key, String value)
	{
		parameters.put(key, value);
	}

	public String getParameter(String key)
	{
		return parameters.get(key);
	}

	/**
	 * The handler's element in the server configuration; its patterns and parameters are set before.
	 */
	public void setConfig(Element config)
	{
	}

	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		HttpServer.copy(in, out);
	}
}
