package de.bramezo.gui.icons;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A yellow sheet (a file to read from), 16 x 16.
 */
public class FileIcon extends AbstractIcon
{
	public FileIcon()
	{
		super(16, 16);
	}

	@Override
	protected Color getColor()
	{
		return new Color(200, 150, 0);
	}

	@Override
	protected void paintShape(Graphics2D g, int width, int height)
	{
		g.fillRect(3, 1, width - 6, height - 2);
	}
}
