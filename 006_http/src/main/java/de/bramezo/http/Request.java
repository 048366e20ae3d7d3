/*
 * Holds one parsed request; header names are stored and looked up in lower case, so getHeader
 * ignores case for headers added here.
 */
package de.bramezo.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Request
{
	/**
	 * Protected so subclasses can reach it; adding a name again replaces its value.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();
	private Map<String, String> headers = new HashMap<String, String>();
	private HttpServer.METHOD method;
	private String path = "";
	private String protocolVersion;
	private InputStream inputStream;

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public void addParameter(String parameter, String value)
	{
		parameters.put(parameter, value);
	}

	public String getHeader(String name)
	{
		return headers.get(name.toLowerCase());
	}

	public int getContentLength()
	{
		// Throws NumberFormatException when the header is missing or not a number.
		String sl = getHeader("content-length");
		return Integer.parseInt(sl);
	}

	public String getMethod()
	{
		return method == null ? null : method.name();
	}

	public void setMethod(HttpServer.METHOD method)
	{
		this.method = method;
	}

	public void addHeader(String header, String value)
	{
		headers.put(header.toLowerCase(), value);
	}

	/**
	 * Returns the path INCLUDING any request parameters.
	 * @return
	 */
	public String getRequestPath()
	{
		return path;
	}

	/**
	 * Returns the actual path.
	 * @return
	 */
	public String getPath()
	{
		// Example: "/a/b?x=1" gives "/a/b"; a path without '?' is returned unchanged.
		int index = path.indexOf('?');
		if (index >= 0)
		{
			return path.substring(0, index);
		}
		return path;
	}

	public void setRequestPath(String path)
	{
		this.path = path;
	}

	public String getPreferredLanguage()
	{
		// Gives the first comma-separated entry as written, e.g. "de-DE,de;q=0.9" gives "de-DE"; a
		// quality suffix on that entry is kept.
		String lang = getHeader("accept-language");
		if (lang != null)
		{
			int index = lang.indexOf(',');
			if (index > 0)
			{
				return lang.substring(0, index);
			}
			else
			{
				return lang;
			}
		}
		return null;
	}

	public String getProtocol()
	{
		return protocolVersion;
	}

	public void setProtocol(String protocol)
	{
		this.protocolVersion = protocol;
	}

	public void setInputStream(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	public InputStream getInputStream() throws IOException
	{
		return inputStream;
	}

	/**
	 * Replaces the whole map, so its keys must already be lower case for getHeader to find them.
	 */
	protected void setHeaders(Map<String, String> headers)
	{
		this.headers = headers;

	}

}
