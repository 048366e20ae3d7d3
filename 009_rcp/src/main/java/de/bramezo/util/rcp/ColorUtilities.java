package de.bramezo.util.rcp;

import java.awt.Color;

public class ColorUtilities extends de.bramezo.util.ColorUtilities
{
	private ColorUtilities()
	{
	}

	/**
	 * The colour as HTML writes it, e.g. "#FF8000".
	 */
	public static String toHex(Color color)
	{
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}
}
