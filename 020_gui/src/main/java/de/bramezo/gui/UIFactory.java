package de.bramezo.gui;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class UIFactory
{
	/**
	 * A small button showing only the icon, without text, border space or focus mark.
	 */
	public static JButton createIconOnlyButton(Icon icon)
	{
		JButton button = new JButton(icon);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setFocusPainted(false);
		return button;
	}
}
