/*
 * Base response answering 404 Not Found with a Content-Type guessed from the path and "Connection:
 * close". ResponseOutputStream sends the status line and headers just before the first body byte,
 * so the return code and headers must be set before anything is written to getOutput.
 */
package de.bramezo.http;

import de.bramezo.log.Log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;

public class Response
{
	private static final Log LOG = Log.getLogger(Response.class);
	private OutputStream out;
	private Request request;
	/**
	 * Shared by all responses; loaded once from the mimetypes.ext classpath resource.
	 */
	private static MimetypesFileTypeMap fileTypeMap;
	private String returnCode = NOT_FOUND;
	public static final String OK = "200 OK";
	public static final String NOT_FOUND = "404 Not Found";
	private Map<String, String> headers = new HashMap<String, String>();
	protected String contentType;

	public Response(Request request, OutputStream out)
	{
		// Workers build responses concurrently, so the one-time load is guarded by the class-wide
		// LOG instance.
		synchronized (LOG)
		{
			if (fileTypeMap == null)
			{
				InputStream in = HttpServer.class.getResourceAsStream("/mimetypes.ext");
				fileTypeMap = new MimetypesFileTypeMap(in);
				try
				{
					in.close();
				}
				catch (IOException ex)
				{
					LOG.error("", ex);
				}
			}
		}
		this.out = new ResponseOutputStream(out);
		this.request = request;
		if (request.getPath() != null)
		{
			contentType = fileTypeMap.getContentType(request.getPath());
		}
		else
		{
			// Without a path, the type registered for .txt files is used.
			contentType = fileTypeMap.getContentType("x.txt");
		}

		if (contentType == null)
		{
			contentType = "text/plain";
		}
		setHeader("Content-Type", contentType);
		setHeader("Connection", "close");
	}

	/**
	 * Names are lower-cased; a repeated name is joined with a comma, e.g. "a" then "b" gives
	 * "a,b", whereas setHeader replaces.
	 */
	public void addHeader(String header, String value)
	{
		String cvalue = headers.get(header.toLowerCase());
		if (cvalue == null)
		{
			headers.put(header.toLowerCase(), value);
		}
		else
		{
			headers.put(header.toLowerCase(), cvalue + "," + value);
		}
	}

	public void setHeader(String header, String value)
	{
		headers.put(header.toLowerCase(), value);
	}

	protected Request getRequest()
	{
		return request;
	}

	/**
	 * Always sends HTTP/1.1 whatever the request used; header order follows the HashMap and is not
	 * fixed.
	 */
	private void writeHeader(OutputStream out) throws IOException
	{
		out.write("HTTP/1.1 ".getBytes());
		out.write(getReturnCode().getBytes());
		out.write("\r\n".getBytes());
		for (String key : headers.keySet())
		{
			String value = headers.get(key);
			writeSingleHeader(out, key, value);
		}
	}

	private void writeSingleHeader(OutputStream out, String header, String value) throws IOException
	{
		out.write(header.getBytes());
		out.write(": ".getBytes());
		out.write(value.getBytes());
		out.write("\r\n".getBytes());
	}

	/**
	 * The single space is the whole body of a base response, and writing it is what sends the
	 * headers.
	 */
	public void writeData() throws IOException
	{
		out.write(" ".getBytes());
	}

	public String getReturnCode()
	{
		return returnCode;
	}

	public void setReturnCode(String returnCode)
	{
		this.returnCode = returnCode;
	}

	protected OutputStream getOutput()
	{
		return out;
	}

	private void finishHeader(OutputStream out) throws IOException
	{
		out.write("\r\n".getBytes());
	}

	class ResponseOutputStream extends FilterOutputStream
	{
		/**
		 * Makes the header block go out at most once, before the first byte of any write.
		 */
		private boolean headersWritten;

		public ResponseOutputStream(OutputStream out)
		{
			super(out);
		}

		@Override
		public void write(int b) throws IOException
		{
			if (headersWritten == false)
			{
				writeHeader(out);
				finishHeader(out);
				headersWritten = true;
			}
			out.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			if (headersWritten == false)
			{
				writeHeader(out);
				finishHeader(out);
				headersWritten = true;
			}
			out.write(b, off, len);
		}

		/**
		 * Routed through the three-argument write so the header check lives in one place.
		 */
		@Override
		public void write(byte[] b) throws IOException
		{
			write(b, 0, b.length);
		}
	}
}
