package de.bramezo.util;

/**
 * A MIME type such as "image/png".
 */
public class MimeType
{
	private final String type;
	private final String subtype;

	public MimeType(String type, String subtype)
	{
		this.type = type;
		this.subtype = subtype;
	}

	@Override
	public String toString()
	{
		return type + "/" + subtype;
	}
}
