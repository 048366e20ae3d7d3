package de.bramezo.util;

import java.awt.Color;

public class ColorUtilities
{
	protected ColorUtilities()
	{
	}

	/**
	 * The colour of an HTML hex value such as "#FF8000" (the "#" may be left out); null for null
	 * or a value that is no hex number.
	 */
	public static Color parseHex(String hex)
	{
		if (hex == null)
		{
			return null;
		}
		String digits = hex.trim();
		if (digits.startsWith("#"))
		{
			digits = digits.substring(1);
		}
		try
		{
			return new Color(Integer.parseInt(digits, 16));
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}
}
