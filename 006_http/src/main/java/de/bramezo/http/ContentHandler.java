package de.bramezo.http;

import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Handlers are set up from server configuration in this order: patterns, then parameters, then
 * setConfig, then init.
 */
public interface ContentHandler
{
	void init();
	/**
	 * Creates a Response Object.
	 * Return null if the ContentHandler could not create a Response Object for the given request.
	 * @param request
	 * @return Response
	 */
	Response createResponse(Request request, OutputStream out);

	/**
	 * Creates a Request Object.
	 * Return null if the ContentHandler could not create a Request Object for the given request.
	 * @return
	 */
	Request createRequest();
	
	/**
	 * VirtualServer asks this handler for a Request or Response only when one of these patterns
	 * finds a match in the request path.
	 */
	List<Pattern> getPatterns();
	void addPattern(Pattern pattern);
	void setParameter(String key, String value);
	String getParameter(String key);
	void setConfig(Element config);
}
