/*
 * Builds a panel with a header of text and an image at its top and one replaceable content
 * component in its centre. The header takes the look-and-feel text field background, or white when
 * none is set, and a one-pixel line in the shadow colour separates it from the content.
 */
package de.bramezo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A header with a help text (HTML allowed) and an image on its right, above the content.
 */
public class TitledPanel extends JPanel
{
	private JLabel text;
	private JLabel image;
	private JComponent component;

	public TitledPanel()
	{
		this(null, null, null);
	}

	public TitledPanel(String text)
	{
		this(null, text, null);
	}

	public TitledPanel(Image image, String text, JComponent component)
	{
		super(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout(10, 0));
		Color background = UIManager.getColor("TextField.background");
		header.setBackground(background != null ? background : Color.WHITE);
		header.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		// Keeps text with several lines at the top when the image is taller.
		this.text = new JLabel();
		this.text.setVerticalAlignment(JLabel.TOP);
		this.image = new JLabel();
		header.add(this.text, BorderLayout.CENTER);
		header.add(this.image, BorderLayout.EAST);
		add(header, BorderLayout.NORTH);
		setText(text);
		setImage(image);
		if (component != null)
		{
			setComponent(component);
		}
	}

	public void setText(String text)
	{
		this.text.setText(text);
	}

	public void setImage(Image image)
	{
		// A null image clears the icon, so the header shows only the text.
		this.image.setIcon(image != null ? new ImageIcon(image) : null);
	}

	/**
	 * Replaces the content below the header.
	 */
	public void setComponent(JComponent component)
	{
		// Without this, the old content would stay a child of this panel after the new one takes
		// the centre.
		if (this.component != null)
		{
			remove(this.component);
		}
		this.component = component;
		add(component, BorderLayout.CENTER);
		// The panel may already be shown, so it must lay itself out and paint itself again.
		revalidate();
		repaint();
	}
}
