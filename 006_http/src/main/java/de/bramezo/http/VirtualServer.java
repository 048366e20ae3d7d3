/*
 * Groups content handlers under one regular expression on "host/path". Both createResponse and
 * createRequest try handlers in the order added and each handler's patterns in order, stopping at
 * the first non-null result.
 */
package de.bramezo.http;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VirtualServer
{
	private List<ContentHandler> contentHandlers = new ArrayList<ContentHandler>();
	private Pattern uriPattern;
	
	public VirtualServer(String pattern)
	{
		uriPattern = Pattern.compile(pattern);
	}
	
	
	public boolean isAccepting(String host, String path)
	{
		String uri = host+"/"+path;
		Matcher matcher = uriPattern.matcher(uri);
		return matcher.find();
	}


	public Response createResponse(Request request,
			OutputStream out)
	{
		Response response = null;
		for(int i = 0, size = contentHandlers.size(); i < size;i++)
		{
			ContentHandler cm = contentHandlers.get(i);
			List<Pattern> patterns = cm.getPatterns();
			for(int x = 0; x < patterns.size(); x++)
			{
				Pattern pattern = patterns.get(x);
				// Read again for every pattern, so a handler that rewrites the path and returns
				// null changes what later patterns see.
				String uri = request.getRequestPath();
				Matcher matcher = pattern.matcher(uri);
				if(matcher.find())
				{
					response = cm.createResponse(request, out);
					if(response != null)
					{
						break;
					}
				}
			}
			if(response != null)
			{
				break;
			}
		}
		return response;
	}
	
	public void addContentHandler(ContentHandler handler)
	{
		contentHandlers.add(handler);
	}


	public List<ContentHandler> getContentHandlers()
	{
		return new ArrayList<ContentHandler>(contentHandlers);
	}


	/**
	 * Returns null when no pattern matches path or each matching handler returns null.
	 */
	public Request createRequest(String path)
	{
		Request request = null;
		for(int i = 0, size = contentHandlers.size(); i < size;i++)
		{
			ContentHandler cm = contentHandlers.get(i);
			List<Pattern> patterns = cm.getPatterns();
			for(int x = 0; x < patterns.size(); x++)
			{
				Pattern pattern = patterns.get(x);
				String uri = path;
				Matcher matcher = pattern.matcher(uri);
				if(matcher.find())
				{
					request = cm.createRequest();
					if(request != null)
					{
						break;
					}
				}
			}
			if(request != null)
			{
				break;
			}
		}
		return request;
	}
}
