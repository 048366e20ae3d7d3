/*
 * Supplies the application title, a space and the version as UTF-8 bytes in an in-memory stream
 * for help pages.
 */
package de.bramezo.verein.ui.help;

import de.bramezo.verein.ui.Application;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class VersionContentProvider implements ContentProvider
{
	@Override
	public InputStream getContent() throws UnsupportedEncodingException
	{
		String title = Application.getApplicationTitle() + " " + Application.getApplicationVersion();
		return new ByteArrayInputStream(title.getBytes("UTF-8"));
	}

}
