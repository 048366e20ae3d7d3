/*
 * Remote-call handler for LocalizerService: it looks up each key in the Localizer instance of the
 * named bundle.
 */
package de.bramezo.util.service;

import de.bramezo.remotecall.DefaultClientHandler;
import de.bramezo.util.Localizer;

/**
 * Server side of {@link LocalizerService}.
 */
public class LocalizerServiceImpl extends DefaultClientHandler implements LocalizerService
{
	@Override
	public String getString(String localizer, String key)
	{
		return Localizer.getInstance(localizer).getString(key);
	}
}
