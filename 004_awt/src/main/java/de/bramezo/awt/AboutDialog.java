/*
 * Shows a modal About dialog with a one-column list of text labels in the center and an OK button
 * that disposes it. Extra components or an image panel can be placed at numbered border positions.
 * Pressing Ctrl+Alt+Shift+M on the focused OK button opens a second dialog of the same class that
 * paints a credits panel.
 */
package de.bramezo.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class AboutDialog extends Dialog implements ActionListener, GUIConstants {

	private PreferredSizePanel m_textarea;

	private Button m_ok;

	private Frame m_parent;

	public AboutDialog(Frame f, String title) {
		super(f, title, true);
		m_parent = f;
		setLayout(new BorderLayout());
		// GridLayout(0,1) gives a single column whose row count grows with each added label.
		m_textarea = new PreferredSizePanel();
		m_textarea.setLayout(new GridLayout(0, 1, 0, 0));
		m_ok = new Button("OK");
		m_ok.addActionListener(this);
		m_ok.addKeyListener(new KeyList());
		setComponent(m_ok, 2);
		addWindowListener(CloseWindowAdapter.getInstance());
		add("Center", m_textarea);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}

	public void setForeground(Color col) {
		// The field is null until the constructor assigns it, so the check avoids a
		// NullPointerException in that window.
		if (m_textarea != null) {
			m_textarea.setForeground(col);
		}
		super.setForeground(col);
	}

	public void setBackground(Color col) {
		if (m_textarea != null) {
			m_textarea.setBackground(col);
		}
		super.setBackground(col);
	}

	public void setOKPosition(int pos) {
		// Removes the button before re-adding it, so it is not placed twice when the position
		// changes.
		remove(m_ok);
		setComponent(m_ok, pos);
	}

	public void addTextLine(String string, int align) {
		// Each label copies the dialog's font and colours at the moment it is added. Lines added
		// earlier keep their old values.
		Label label = new Label(string, align);
		if (getFont() != null) {
			label.setFont(getFont());
		}
		label.setBackground(getBackground());
		label.setForeground(getForeground());
		m_textarea.add(label);
	}

	public void setComponent(Component c, int pos) {
		// Maps 0 to Center, 1 to North, 2 to South, 3 to West and 4 to East. Any other value falls
		// back to North, for example 7 becomes North.
		String st = "North";
		st = (pos == 3) ? "West" : st;
		st = (pos == 4) ? "East" : st;
		st = (pos == 1) ? "North" : st;
		st = (pos == 2) ? "South" : st;
		st = (pos == 0) ? "Center" : st;
		add(st, c);
	}

	public void setImage(Image image, int pos) {
		AWTImageBackgroundPanel p = new AWTImageBackgroundPanel(image);
		p.setImage(image);
		// The preferred size comes from the image dimensions, which are -1 while the image is not
		// yet loaded, so the image should be fully loaded first.
		p.setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
		setComponent(p, pos);
	}

	class KeyList extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_M && e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
				AboutDialog dlg = new AboutDialog(m_parent, "Programmers");
				dlg.add(new Painter());
				dlg.setSize(700, 450);
				dlg.show();
			}
		}
	}

	static class Painter extends Panel {
		public void paint(Graphics g) {
			Dimension dim = getSize();
			g.setColor(new Color(190, 190, 250));
			g.fill3DRect(0, 0, dim.width, dim.height, true);
			int line;

			g.setFont(new Font("Helvetica", Font.BOLD, 30));
			line = 40;
			int lineSpace = 40;

			paintString(g, "Programmers and Tester", new Color(100, 200, 100), Color.gray, 30, line);
			line += lineSpace;
			lineSpace = 30;

			g.setFont(new Font("Helvetica", Font.BOLD, 22));
			paintString(g, "Programming:", new Color(255, 50, 50), Color.gray, 30, line);
			line += lineSpace;
			paintString(g, " - Alex Sample", new Color(255, 50, 50), Color.gray, 30, line);
		}

		private void paintString(Graphics g, String str, Color fg, Color shadow, int x, int y) {
			g.setColor(shadow);
			// The shadow is drawn first, offset by 2 pixels, so the foreground text is painted on
			// top of it.
			g.drawString(str, x + 2, y + 2);
			g.setColor(fg);
			g.drawString(str, x, y);
		}
	}
}
