/*
 * Holds a printable document's URL, its display name and its priority, which defaults to 0.
 */
package de.bramezo.trizia.ui.print;

import java.net.URL;

/**
 * Representation of a file that is known to be printable. 
 */
public class PrintDocument
{
	private String name;
	private URL url;
	private int priority;
	
	public PrintDocument(String plugin, URL url, String name)
	{
		this.url = url;
		this.name = name;
	}

	public String getName()
	{
		// A null or empty name is replaced by the text after the last slash of the URL and stored,
		// so file:/x/forms/a.pdf gives "a.pdf".
		if(name == null || name.length() == 0)
		{
			name = url.toString();
			name = name.substring(name.lastIndexOf('/') + 1);
		}
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public URL getUrl()
	{
		return url;
	}

	public void setUrl(URL url)
	{
		this.url = url;
	}
}
