package de.bramezo.gui;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The Metal theme of the program: the default colours with plain (not bold) fonts for controls
 * and menus. One instance serves all, so its colours can be read elsewhere (e.g. for reports).
 */
public class CustomMetalTheme extends DefaultMetalTheme
{
	private static CustomMetalTheme instance;

	private FontUIResource plainControlFont;
	private FontUIResource plainMenuFont;

	public static synchronized CustomMetalTheme getInstance()
	{
		if (instance == null)
		{
			instance = new CustomMetalTheme();
		}
		return instance;
	}

	private CustomMetalTheme()
	{
		plainControlFont = new FontUIResource(super.getControlTextFont().deriveFont(java.awt.Font.PLAIN));
		plainMenuFont = new FontUIResource(super.getMenuTextFont().deriveFont(java.awt.Font.PLAIN));
	}

	@Override
	public String getName()
	{
		return "Custom";
	}

	@Override
	public FontUIResource getControlTextFont()
	{
		return plainControlFont;
	}

	@Override
	public FontUIResource getMenuTextFont()
	{
		return plainMenuFont;
	}
}
