/*
 * Supplies the application title as UTF-8 bytes in an in-memory stream, so help pages can embed it
 * as generated content.
 */
package de.bramezo.verein.ui.help;

import de.bramezo.verein.ui.Application;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class AppNameContentProvider implements ContentProvider
{
	@Override
	public InputStream getContent() throws UnsupportedEncodingException
	{
		String title = Application.getApplicationTitle();
		return new ByteArrayInputStream(title.getBytes("UTF-8"));
	}

}
