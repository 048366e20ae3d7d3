package de.bramezo.awt;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A slider drawn only for orientation 20. Values grow downward from the top, the thumb is an
 * image, and labels are positioned by key during paint.
 */
public class AWTSlider extends PreferredSizePanel implements GUIConstants {
	private static final Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

	private int m_orientation;

	/** The maximum value of the slider. */
	private int m_maxValue;

	/** The minimum value of the slider. */
	private int m_minValue;

	/** The current value of the slider. */
	private int m_currentValue;
	private int m_lastValue;

	private int m_majorTickSpace;
	private int m_minorTickSpace;
	private int m_topSpace = 6;
	private int m_leftSpace = 4;
	private int m_majorTickLength = 8;
	private int m_minorTickLength = 5;
	private int m_sliderSize = 8;
	private boolean m_paintTicks = true;
	private Hashtable m_labels;
	private Image m_image;

	private int m_setValueCount = 0;

	private Vector m_listeners;

	/**
	 * Constructs an Slider with the specified ori, the maximum, minimum and value start value.
	 * The Maximum and Minimum Value is set to max and min and the default value start is set to
	 * the start parameter.
	 */
	public AWTSlider(int ori, int min, int max, int start) {
		// There is no layout manager; paint places the labels with setBounds.
		setLayout(null);
		m_orientation = ori;
		m_maxValue = max;
		m_minValue = min;
		// The start value is stored as given; only setValue clamps to the range.
		m_currentValue = start;

		m_image = AWTUtilities.getImage("/media/AWTSlider.gif");
		
		MouseTracker mt = new MouseTracker();
		addMouseListener(mt);
		addMouseMotionListener(mt);
		
		Font f = new Font(config.getString("textFont.name"), config.getInt("textFont.style"), config.getInt("textFont.size"));
		if(f == null) {
			f = new Font("Helvetica", Font.PLAIN, 12);
		}
		setFont(f);
	}

	
	public void setMajorTickSpacing(int value) {
		m_majorTickSpace = value;
	}

	public void setMinorTickSpacing(int value) {
		m_minorTickSpace = value;
	}

	/********************************************************************
	 * getters and setters
	 ********************************************************************/
	/**
	 * Sets the labels of the Slider. The labels are added to the slider
	 * and placed at the position of their key.
	 * It must be a Hashtable with keys Integer and Values Label.
	 *
	 * This Hashtable is optional.
	 */
	public void setLabelTable(Hashtable ht) {
		// The table is copied, and every existing child is replaced by its labels. Values must be
		// Label and keys Integer, or paint and getPreferredSize throw ClassCastException.
		m_labels = new Hashtable(ht);
		removeAll();
		for (Enumeration enumeration = m_labels.elements(); enumeration.hasMoreElements();) {
			Label label = (Label) enumeration.nextElement();
			add(label);
		}
	}

	/** Set the current value of the slider. */
	public void setValue(int value) {
		// Set the value. Values greater that m_maxValue are truncated to
		int ret = value;
		// m_maxValue, and values smaller than m_minValue are abridged to m_minValue.
		if (ret > m_maxValue) {
			ret = m_maxValue;
		}
		if (ret < m_minValue) {
			ret = m_minValue;
		}
		// m_lastValue and the count let paint erase only the old thumb when exactly one change
		// happened since the last paint. After more changes, paint clears everything.
		m_lastValue = m_currentValue;
		m_currentValue = ret;
		m_setValueCount++;
		repaint();
	}

	public int getValue() {
		return m_currentValue;
	}

	public void addActionListener(ActionListener l) {
		if (m_listeners == null)
			m_listeners = new Vector();
		m_listeners.addElement(l);
	}

	/**
	 * Remove an actionListener.
	 */
	public void removeActionListener(ActionListener l) {
		if (m_listeners == null)
			return;
		m_listeners.removeElement(l);
	}

	/********************************************************************
	 * methods overriding these of Component
	 ********************************************************************/
	public Dimension getPreferredSize() {
		int w = 0;
		if (m_orientation == 20) {
			// Between each Element is an 1 leftSpace. So the preferredSizie is calculated:
			// leftspace + Width of Tickers + 1 * leftSpace + DragImage + 1 * leftSpace + Labels
			// Now get the largest Label
			if (m_labels != null) {
				for (Enumeration enumeration = m_labels.elements(); enumeration.hasMoreElements();) {
					Label label = (Label) enumeration.nextElement();
					int wd = label.getPreferredSize().width;
					w = w < wd ? wd : w;
				}
			}
			// Width is the widest label plus three gaps, the track and the major ticks: a label 40
			// wide gives 40 + 12 + 8 + 8 = 68. Height is fixed at 20.
			w += 3 * m_leftSpace + m_sliderSize;
			if (m_paintTicks) {
				w += m_majorTickLength;
			}
			return new Dimension(w, 20);
		}
		// TODO
		else throw new RuntimeException("Must be implemented");
	}

	/********************************************************************
	 * paint methods
	 ********************************************************************/
	public void update(Graphics g) {
		// Skips the default background clear; paint erases what it needs itself.
		paint(g);
	}

	public void paint(Graphics g) {
		// Centers the thumb image on the track: a 14-pixel image gives 4 - 3 = 1.
		int xpos = m_leftSpace - (m_image.getWidth(this) - m_sliderSize) / 2;
		g.setColor(getBackground());
		int imageHeight = m_image.getHeight(this);
		int imageWidth = m_image.getWidth(this);
		Dimension dim = getSize();
		if (m_setValueCount == 1) {
			g.fillRect(xpos, getPositionForValue(m_lastValue) - imageHeight / 2, imageWidth, imageHeight);
		} else {
			g.fillRect(0, 0, dim.width, dim.height);
		}
		if (m_orientation == 20) {
			g.setColor(getForeground());
			int tsp = 2 * m_topSpace;
			g.fillRect(m_leftSpace, m_topSpace, 2, dim.height - tsp);
			g.drawRect(m_leftSpace, m_topSpace, m_sliderSize, dim.height - tsp);
			if (m_paintTicks) {
				paintTicks(g, m_majorTickSpace, m_majorTickLength);
				paintTicks(g, m_minorTickSpace, m_minorTickLength);
			}
		} else // TODO: Implement Horizontal orientation.
			g.drawString("TODO", 10, 10);
		// Place the Labels, if any are there.
		if (m_labels != null) {
			Enumeration enumeration = m_labels.keys();
			FontMetrics fm = getFontMetrics(getFont());
			while (enumeration.hasMoreElements()) {
				Integer pos = (Integer) enumeration.nextElement();
				Label label = (Label) m_labels.get(pos);
				if (m_orientation == 20) {
					// Starts one gap right of the major ticks, which end at 2 * 4 + 8 + 8 = 24, so
					// x is 28.
					int x = 3 * m_leftSpace + m_sliderSize + m_majorTickLength;
					int y = getPositionForValue(pos);
					// Keeps the label's full line height inside the panel near the bottom.
					if (y + fm.getHeight() > dim.height) {
						y = dim.height - fm.getHeight();
					}
					label.setBounds(x, y, dim.width - x, fm.getHeight());
				}
			}
		}
		g.drawImage(m_image, xpos, getPositionForValue(m_currentValue) - imageHeight / 2, this);
		// Reset so the next paint clears the whole area unless exactly one setValue precedes it.
		m_setValueCount = 0;
	}

	/**
	 * Paints the ticks.
	 * @param g	The current Graphics
	 * @param tickSpace The Space of Ticks to paint
	 * @param tickLength The length of the ticks.
	 */
	private void paintTicks(Graphics g, int tickSpace, int tickLength) {
		if (m_orientation == 20) {
			// A spacing of zero or less draws nothing and keeps the loop from running forever.
			if (tickSpace > 0) {
				for (int i = m_minValue; i <= m_maxValue; i += tickSpace) {
					int pos = getPositionForValue(i);
					g.drawLine(2 * m_leftSpace + m_sliderSize, pos, 2 * m_leftSpace + m_sliderSize + tickLength, pos);
				}
			}
		}
	}

	/**
	 * Returns for an value the position to paint.
	 */
	private int getPositionForValue(int value) {
		Dimension dim = getSize();
		int max = m_maxValue - m_minValue;
		int ret = 0;
		int height = dim.height - 2 * m_topSpace;
		double pos = 1.0 * height / max;
		// Maps min..max linearly onto topSpace..height - topSpace. Example: height 112 and top
		// space 6 leave 100 pixels; in the range 0..50, value 25 maps to 50 + 6 = 56.
		ret = (int) (pos * (value - m_minValue));
		ret += m_topSpace;
		return ret;
	}

	/**
	 * Returns for a position the value it stands for.
	 */
	private int getValueForPosition(int x, int y) {
		Dimension dim = getSize();
		int max = m_maxValue - m_minValue;
		int ret = 0;
		int height = dim.height - 2 * m_topSpace;
		double pos = max / (1.0 * height);
		// Inverse of getPositionForValue, using y only and truncating toward zero; with the
		// example above, y 56 gives 25. The result is not clamped here; setValue does that.
		ret = (int) (pos * (y - m_topSpace));
		ret += m_minValue;
		return ret;
	}

	private void fireActionEvent() {
		// The event source is this slider, with an empty command; listeners are called in the
		// order they were added.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		for (int i = 0; m_listeners != null && i < m_listeners.size(); i++) {
			ActionListener l = (ActionListener) m_listeners.elementAt(i);
			l.actionPerformed(e);
		}
	}

	/** Listener to the mouse. */
	class MouseTracker extends MouseAdapter implements MouseMotionListener {
		public MouseTracker() {
			super();
		}

		public void mouseClicked(MouseEvent e) {
			// Fires on every click or drag event, even when the value does not change.
			setValue(getValueForPosition(e.getX(), e.getY()));
			fireActionEvent();
		}

		public void mouseMoved(MouseEvent e) {}

		public void mouseDragged(MouseEvent e) {
			setValue(getValueForPosition(e.getX(), e.getY()));
			fireActionEvent();
		}
	}
}
