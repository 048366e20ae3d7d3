package de.bramezo.util;

/**
 * A language by its ISO 639 code, e.g. "de".
 */
public class Language
{
	private final String language;

	public Language(String language)
	{
		this.language = language;
	}

	public String getLanguage()
	{
		return language;
	}
}
