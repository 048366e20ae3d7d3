package de.bramezo.util;

/**
 * Tells {@link Localizer} which language to load.
 */
public abstract class LocaleProvider
{
	public abstract Language getLocale();
}
