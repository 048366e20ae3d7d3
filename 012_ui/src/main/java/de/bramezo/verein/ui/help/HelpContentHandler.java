/*
 * Serves help pages through the embedded HTTP server. For each request, the HelpResponse
 * constructor maps the path's first segment to a plugin and the rest to a resource inside it, and
 * sets 200 or 404; writeData then sends the body. Non-HTML resources are streamed unchanged. An
 * HTML resource is placed inside a classpath template, whose CONTENTELEMENT placeholders are
 * replaced by files, provider class output, localized strings or the page itself. Included HTML is
 * expanded by the same routine, so placeholders can nest.
 */
package de.bramezo.verein.ui.help;

import de.bramezo.http.AbstractContentHandler;
import de.bramezo.http.Request;
import de.bramezo.http.Response;
import de.bramezo.log.Log;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Plugin;
import de.bramezo.util.Localizer;
import de.bramezo.util.rcp.RCPUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class HelpContentHandler extends AbstractContentHandler
{
	private static final Log LOG = Log.getLogger(HelpContentHandler.class);
	
	public HelpContentHandler()
	{
		super();
	}

	@Override
	public Response createResponse(Request req, OutputStream out)
	{
		return new HelpResponse(req, out);
	}

	class HelpResponse extends Response
	{
		/**
		 * Resolved in the constructor; stays null when the plugin or resource is missing, which
		 * writeData treats as not found.
		 */
		private URL resource;
		/**
		 * Request path, kept for looking up included files relative to the requested page.
		 */
		private String path;
		
		public HelpResponse(Request req, OutputStream out)
		{
			super(req, out);
			path = req.getPath();
			// The first path segment is the plugin id, e.g. "/de.bramezo.verein.ui/help/index.html"
			// gives "de.bramezo.verein.ui" and the resource "/help/index.html". With no further
			// '/', the whole rest is taken as the id.
			String pluginid = req.getPath().substring(1);
			int index = pluginid.indexOf('/');
			if(index > 0)
			{
				pluginid = pluginid.substring(0, index);
			}
			Plugin plugin = ExtensionManager.getPlugin(pluginid);
			if(plugin == null)
			{
				setReturnCode("404 Not Found");
			}
			else
			{
				// The id and its leading slash are cut off, so the plugin receives the remainder
				// starting with '/'.
				resource = plugin.getResource(req.getPath().substring(pluginid.length()+1));
				if(resource != null)
				{
					setReturnCode("200 OK");
				}
				else
				{
					setReturnCode("404 Not Found");
				}
			}
		}
		
		/**
		 * A name without '/' is looked up in the directory of the requested page, then in its
		 * parents; otherwise it must have the form "/pluginid/path". A file not found is left out.
		 */
		private void writeFileContent(String template, OutputStream out, int index, int beginIndex, int endIndex, String filename) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
		{
			// For example, with request path /p/help/sub/page.html and filename nav.html, it tries
			// /p/help/sub/nav.html, then /p/help/nav.html, then /p/nav.html, and stops once only
			// the plugin segment is left.
			int sindex = filename.indexOf('/');
			URL url = null;
			if(sindex < 0)
			{
				String path = this.path;
				while(path.lastIndexOf('/') > 0 && url == null)
				{
					path = path.substring(0, path.lastIndexOf('/'));
					String name = path+"/"+filename;
					url = this.getResource(name);
				}
				
				
			}
			else
			{
				// A name containing '/' is split like a request path: for /p/x/y.css the plugin is
				// p and the resource is /x/y.css.
				String pluginid = filename.substring(1);
				pluginid = pluginid.substring(0, pluginid.indexOf('/'));
				Plugin plugin = ExtensionManager.getPlugin(pluginid);
				if(plugin != null)
				{
					url = plugin.getResource(filename.substring(pluginid.length()+1));
				}
			}
			// The text before the placeholder is still written when nothing is found, so only the
			// placeholder itself drops out.
			if(url == null)
			{
				out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
				return;
			}
			InputStream contentStream = url.openStream();
			if (contentStream != null)
			{
				out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
				InputStream in = contentStream;
				// Names ending in .html or ce are read whole as text and expanded recursively, so
				// placeholders inside them are replaced too; anything else is copied byte for
				// byte.
				if (!filename.endsWith(".html") && !filename.endsWith("ce"))
				{
					HelpContentHandler.copy(in, out);
					in.close();
				}
				else
				{
					try
					{
						String templ = new String(RCPUtilities.readAll(in, 100000), "UTF-8");
						writeContent(templ, out);
					}
					finally
					{
						in.close();
					}
				}
			}
		}

		/**
		 * Resolves and inserts a file the same way as writeFileContent; the files attribute is
		 * routed here.
		 */
		private void writeFilesContent(String template, OutputStream out, int index, int beginIndex, int endIndex, String filename) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
		{
			int sindex = filename.indexOf('/');
			URL url = null;
			if(sindex < 0)
			{
				String path = this.path;
				while(path.lastIndexOf('/') > 0 && url == null)
				{
					path = path.substring(0, path.lastIndexOf('/'));
					String name = path+"/"+filename;
					url = this.getResource(name);
				}
				
				
			}
			else
			{
				String pluginid = filename.substring(1);
				pluginid = pluginid.substring(0, pluginid.indexOf('/'));
				Plugin plugin = ExtensionManager.getPlugin(pluginid);
				if(plugin != null)
				{
					url = plugin.getResource(filename.substring(pluginid.length()+1));
				}
			}
			if(url == null)
			{
				out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
				return;
			}
			InputStream contentStream = url.openStream();
			if (contentStream != null)
			{
				out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
				InputStream in = contentStream;
				if (!filename.endsWith(".html") && !filename.endsWith("ce"))
				{
					HelpContentHandler.copy(in, out);
					in.close();
				}
				else
				{
					try
					{
						String templ = new String(RCPUtilities.readAll(in, 100000), "UTF-8");
						writeContent(templ, out);
					}
					finally
					{
						in.close();
					}
				}
			}
		}

		/**
		 * Writes the text before the placeholder, then loads the named class, creates it through
		 * its no-argument constructor and copies the stream its getContent returns; the class must
		 * implement ContentProvider.
		 */
		private void writeJavaContent(String template, OutputStream out, int index, int beginIndex, int endIndex, String className) throws UnsupportedEncodingException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
		{
			out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
			Class<ContentProvider> clazz = (Class<ContentProvider>) Class.forName(className);
			ContentProvider cp = clazz.newInstance();
			RCPUtilities.copy(cp.getContent(), out);
		}

		private void writeContent(String template, OutputStream out) throws UnsupportedEncodingException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
		{
			if(getReturnCode() == "200 OK" && this.contentType != "XXXXXX")
			{
				// Date is the current time and Expires one hour later, both in HTTP date form in
				// GMT with English day and month names.
				Calendar cal = new GregorianCalendar(Locale.GERMANY);
				SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				this.setHeader("Date", df.format(cal.getTime()));
				cal.add(Calendar.HOUR, 1);
				this.setHeader("Expires", df.format(cal.getTime()));
			}
			// beginIndex marks the start of template text not yet written; each branch writes the
			// span from it up to the placeholder, then the placeholder's content.
			int beginIndex = 0;
			// Replace each <CONTENTELEMENT attribute="value"/> in the template with the content it refers to
			for(int index = template.indexOf("<CONTENTELEMENT "); index >= 0; index = template.indexOf("<CONTENTELEMENT", beginIndex))
			{
				// Example: for A<CONTENTELEMENT key="k"/>B the placeholder starts at 1, so A is
				// written, then the localized value of k; beginIndex moves past the closing />,
				// and the final write emits B.
				int endindex = template.indexOf("/>", index);
				// attributeIndex points at the opening quote, so the value runs from the next
				// character up to the closing quote.
				int attributeIndex = template.indexOf("=\"", index) + 1;
				int attributeEndIndex = template.indexOf("\"", attributeIndex + 1);
				// Offset 16 is the length of the opening tag with its trailing space; the
				// attribute name ends just before the equals sign.
				String attribute = template.substring(index+16, attributeIndex - 1).trim();
				String attributeValue = template.substring(attributeIndex + 1, attributeEndIndex);
				if("file".equals(attribute))
				{
					writeFileContent(template, out, index, beginIndex, endindex, attributeValue);
				}
				else if("files".equals(attribute))
				{
					writeFilesContent(template, out, index, beginIndex, endindex, attributeValue);
				}
				else if("class".equals(attribute))
				{
					writeJavaContent(template, out, index, beginIndex, endindex, attributeValue);
				}
				else if("key".equals(attribute))
				{
					writeLocalizationContent(template, out, index, beginIndex, endindex, attributeValue);
				}
				else
				{
					// Any other attribute name inserts the requested resource itself, which places
					// the page body inside the template; HTML and names ending in ce are expanded
					// recursively, and other content is copied as is.
					InputStream contentStream = resource.openStream();
					if (contentStream != null)
					{
						out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
						if (!resource.toString().endsWith(".html") && !resource.toString().endsWith("ce"))
						{
							HelpContentHandler.copy(contentStream, out);
							contentStream.close();
						}
						else
						{
							String templ = new String(RCPUtilities.readAll(contentStream, 100000), "UTF-8");
							contentStream.close();
							writeContent(templ, out);
						}
					}
				}
				beginIndex = endindex + 2;
			}
			// Writes the remaining text after the last placeholder, or the whole template when it
			// has none.
			out.write(template.substring(beginIndex).getBytes("UTF-8"));
		}

		/**
		 * Writes the text before the placeholder, followed by the value stored under key in the
		 * application's localization bundle, with no arguments to fill in.
		 */
		private void writeLocalizationContent(String template, OutputStream out, int index, int beginIndex, int endindex, String key) throws UnsupportedEncodingException, IOException
		{
			Localizer loc = Localizer.getInstance("/localization/de.bramezo.app");
			String value = loc.getString(key, new String[0]);
			out.write(template.substring(beginIndex, index).getBytes("UTF-8"));
			out.write(value.getBytes("UTF-8"));
		}

		/**
		 * Expects filename in the form /pluginid/path and returns what the named plugin yields for
		 * the path part.
		 */
		private URL getResource(String filename) throws IOException
		{
			String pluginid = filename.substring(1);
			pluginid = pluginid.substring(0, pluginid.indexOf('/'));
			Plugin plugin = ExtensionManager.getPlugin(pluginid);
			return plugin.getResource(filename.substring(pluginid.length()+1));
		}

		@Override
		public void writeData() throws IOException
		{
			if(resource != null)
			{
				// HTML pages are not sent as they are, but expanded into the classpath template
				// via writeContent.
				if(contentType.equals("text/html"))
				{
					InputStream in = getClass().getResourceAsStream("/help/template.html");
					String template = new String(RCPUtilities.readAll(in, 100000), "UTF-8");
					in.close();
					OutputStream out = getOutput();
					try
					{
						writeContent(template, out);
					}
					catch (Exception e)
					{
						// Failures from loading or creating provider classes reach the server as
						// an IOException carrying the original cause.
						throw new IOException("", e);
					}
				}
				else
				{
					InputStream contentStream = resource.openStream();
					if(contentStream != null)
					{
						OutputStream out = getOutput();
						HelpContentHandler.copy(contentStream, out);
						contentStream.close();
					}
				}
			}
			else
			{
				// No resource was resolved, so a short plain message is sent as the body; the 404
				// code was already set in the constructor.
				OutputStream out = getOutput();
				out.write("404 File not found".getBytes());
			}
		}
		
		private File localizedFile(File contentFile)
		{
			String lang = getRequest().getPreferredLanguage();
			if(lang != null)
			{
				File locFile = new File(contentFile.getParentFile(), lang);
				locFile = new File(locFile, contentFile.getName());
				if(locFile.exists())
				{
					return locFile;
				}
			}
			return contentFile;
		}
	}
}
