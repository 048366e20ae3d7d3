package de.bramezo.awt;

import de.bramezo.awt.border.AbstractBorder;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A version of ScrollPane which, when created without scrollbars, paints a thin
 * scroll indicator at the bottom of the pane and allows horizontal scrolling by
 * dragging the content with the mouse.
 */
public class AWTScrollPane extends ScrollPane implements MouseListener, MouseMotionListener {
	private static final Configuration config = ConfigurationFactory.getInstance()
			.getConfiguration("de.bramezo.awt");
	
	int m_x = 0;
	int m_y = 0;
	Cursor m_originalCursor;
	Cursor m_dragCursor;

	PreferredSizePanel m_content;
	
	private Color m_scrollColor1 = Color.blue;
	private Color m_scrollColor2 = Color.white;
	
	/**
	 * Construct a new ScrollPane with grab an move goodies an such.
	 * Does only work with horizontal scrolling
	 * @param scrollbarDisplayPolicy the scrollbar display policy
	 */
	public AWTScrollPane(int scrollbarDisplayPolicy) {
		super(scrollbarDisplayPolicy);
		m_content = new PreferredSizePanel();
		m_content.setLayout(new GridLayout(1, 1, 0, 0));
		if (scrollbarDisplayPolicy == ScrollPane.SCROLLBARS_NEVER) {
			// Without scrollbars, paint an indicator and allow scrolling by dragging.
			m_content.setBorder(new ScrollbarBorder());
			m_dragCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			addMouseListener(this);
			addMouseMotionListener(this);
		}
		Color col;
		// Configured colors replace the defaults. The first fills the indicator strip and the
		// second draws the visible-range mark.
		col = new Color(config.getInt("primaryColor2"));
		if (col != null) {
			m_scrollColor1 = col;
		}
		col = new Color(config.getInt("secondaryColor3"));
		if (col != null) {
			m_scrollColor2 = col;
		}
		// super.add is needed because add is overridden to forward into m_content; calling it here
		// would add the panel to itself.
		super.add(m_content);
	}

	/**
	 * Return the panel which is used. Additional items which should add to the scrollpane
	 * should be added to the content panel
	 * @return panel which is scrolled
	 */
	public PreferredSizePanel getContentPanel() {
		return m_content;
	}
	
	/**
	 * Children go into the content panel, which is the pane's only direct child.
	 */
	public Component add(Component c) {
		return m_content.add(c);
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		m_x = e.getX();
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
		Component c = e.getComponent();
		// The cursor is saved on entry so mouseExited can restore it.
		m_originalCursor = c.getCursor();
		c.setCursor(m_dragCursor);
	}
	public void mouseExited(MouseEvent e) {
		Component c = e.getComponent();
		c.setCursor(m_originalCursor);
	}
	public void mouseDragged(MouseEvent e) {
		// Dragging left gives a positive diff and raises the scroll value, so the content follows
		// the pointer.
		int diff = m_x - e.getX();
		int v = getHAdjustable().getValue() + diff;
		getHAdjustable().setValue(v);
		m_x = e.getX();
		m_content.repaint();
	}
	public void mouseMoved(MouseEvent e) {
	}

	class ScrollbarBorder extends AbstractBorder {
		int thickness = 4;

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// r is the total width divided by the visible width.
			double r = getHAdjustable().getMaximum();
			r /= ((double) getHAdjustable().getVisibleAmount());
			// If there is nothing to scroll, we do not need to paint.
			if (r == 1.0) {
				return;
			}
			g.setColor(m_scrollColor1);
			g.fillRect(0, height - thickness, width, thickness);
			// The border paints on the scrolled content, so the mark is offset by the scroll value
			// to stay in view. Example: maximum 300, visible 100 and value 60 give r 3, start 20 +
			// 60 = 80, and end about 113.
			double start = ((double) getHAdjustable().getValue() / r);
			start += getHAdjustable().getValue();
			double end = ((double) getHAdjustable().getVisibleAmount() / r) + start;
			// Two lines are drawn at height - 3 and height - 2, inside the 4-pixel strip reserved
			// by the bottom inset.
			y = height - thickness / 2 - 1;
			g.setColor(m_scrollColor2);
			g.drawLine((int) start, y, (int) end, y);
			g.drawLine((int) start, y + 1, (int) end, y + 1);
		}

		public Insets getBorderInsets(Component c) {
			// The thickness is also reserved on the right edge.
			return new Insets(0, 0, thickness, thickness);
		}

		public Insets getBorderInsets(Component c, Insets insets) {
			insets.top = 0;
			insets.left = 0;
			insets.bottom = insets.right = thickness;
			return insets;
		}
	}
}
