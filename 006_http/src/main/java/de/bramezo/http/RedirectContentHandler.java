/*
 * Rewrites the request path with the "pattern" regex and "target" replacement parameters, then
 * returns null so VirtualServer keeps trying further patterns and handlers on the rewritten path.
 */
package de.bramezo.http;

import java.io.OutputStream;

public class RedirectContentHandler extends AbstractContentHandler
{
	@Override
	public Response createResponse(Request request, OutputStream out)
	{
		String path = request.getRequestPath();
		String regex = getParameter("pattern");
		String replacement = getParameter("target");
		path = path.replaceAll(regex, replacement);
		request.setRequestPath(path);
		return null;
	}
}
