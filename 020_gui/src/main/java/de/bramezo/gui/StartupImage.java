package de.bramezo.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Splash window: the image in a frameless window in the middle of the screen. The image is loaded
 * before the constructor returns, so size and position are known at once. Whoever starts the
 * program disposes of it when the main window appears.
 */
public class StartupImage extends JWindow
{
	/**
	 * @param closeOnClick whether a click on the image closes the window
	 */
	public StartupImage(URL image, boolean closeOnClick)
	{
		JLabel label = new JLabel(new ImageIcon(image));
		getContentPane().add(label);
		if (closeOnClick)
		{
			label.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evt)
				{
					dispose();
				}
			});
		}
		pack();
		setLocationRelativeTo(null);
	}
}
