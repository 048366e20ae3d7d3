/*
 * Contract for classes whose generated text a help page can embed.
 */
package de.bramezo.verein.ui.help;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public interface ContentProvider
{
	public InputStream getContent() throws UnsupportedEncodingException;

}
