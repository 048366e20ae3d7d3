package de.bramezo.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Shows the selected value on a button. Pressing it opens a popup holding an AWTList, and choosing
 * an entry updates the button text, forwards the list's event to registered listeners and closes
 * the popup.
 */
public class AWTPopupList extends PreferredSizePanel implements ActionListener, GUIConstants {
	/********************************************************************
	 * instance variables
	 ********************************************************************/
	private int m_orientation;

	/** The popup frame to show. */
	private PopupFrame m_popupFrame;
	private PopupWindow m_popupWindow;

	/**
	 * This is the same object as m_popupFrame or m_popupWindow, whichever m_usePopupFrame selects;
	 * the other field stays null.
	 */
	private Container m_popup;

	/** If this instance shall show a popup frame. Otherwise it shows a window. */
	private boolean m_usePopupFrame;

	/** The AWTList which is used. */
	public AWTList selector;

	protected AWTButton m_current;

	private Vector m_listeners;

	private String m_label;

	/********************************************************************
	 * constructors
	 ********************************************************************/
	/**
	 * Creates an AWTPopupList without label. The AWTPopupList shows a popup window.
	 * The default orientation is used for the popup.
	 */
	public AWTPopupList() {
		this(null, false, 13);
	}

	/**
	 * Creates an AWTPopupList without label. The AWTPopupList shows a popup frame if
	 * usePopupFrame is true. Otherwise it shows a popup window.
	 * The default orientation is used for the popup.
	 *
	 * @param usePopupFrame if true create a frame, otherwise a window.
	 */
	public AWTPopupList(boolean usePopupFrame) {
		this(null, usePopupFrame, 13);
	}

	/**
	 * Creates an AWTPopupList with label. The AWTPopupList shows a popup frame
	 * if this is an AWT application, otherwise a popup window.
	 * The orientation of the popup is orientation.
	 *
	 * @param label the label shown beside the value.
	 * @param orientation The orientation of the popup: LEFT, RIGHT, TOP, BOTTOM
	 */
	public AWTPopupList(String label, int orientation) {
		this(label, AWTUtilities.isAWTApplication(null), orientation);
	}

	/**
	 * Creates an AWTPopupList with label. The AWTPopupList shows a popup frame if
	 * usePopupFrame is true. Otherwise it shows a popup window.
	 * The orientation of the popup is orientation.
	 *
	 * @param label the label shown beside the value.
	 * @param usePopupFrame if true create a frame, otherwise a window.
	 * @param orientation The orientation of the popup: LEFT, RIGHT, TOP, BOTTOM
	 */
	public AWTPopupList(String label, boolean usePopupFrame, int orientation) {
		m_orientation = orientation;
		m_usePopupFrame = usePopupFrame;
		m_label = label;
		// The fields must be set first, because createViews reads all three.
		createViews();
	}

	/********************************************************************
	 * private methods
	 ********************************************************************/
	/**
	 * Creates all GUIelements
	 */
	private void createViews() {
		if (m_usePopupFrame) {
			m_popupFrame = new PopupFrame();
			m_popup = m_popupFrame;
		} else {
			m_popupWindow = new PopupWindow();
			m_popup = m_popupWindow;
		}
		// A one-cell grid makes the list fill the whole popup.
		m_popup.setLayout(new GridLayout(1, 1, 0, 0));

		// The background is copied once here; later changes to this panel do not reach the popup.
		m_popup.setBackground(getBackground());

		selector = new AWTList(20, true);
		selector.addActionListener(this);

		m_popup.add(selector);

		m_current = new AWTButton("XX");
		if (m_label == null) {
			setLayout(new GridLayout(1, 1, 0, 0));
			add(m_current);
		} else {
			setLayout(new BorderLayout());
			add("West", new Label(m_label));
			add("Center", m_current);
		}
		// The button and the list both report to actionPerformed, which tells them apart by event
		// source.
		m_current.addActionListener(this);
	}

	/********************************************************************
	 * accessors
	 ********************************************************************/

	public void setEnabled(boolean b) {
		// Only the button is toggled; the panel's own enabled state is left unchanged.
		m_current.setEnabled(b);
	}

	/**
	 * Returns the AWTButton which is used.
	 *
	 *@return the current Button
	 */
	public AWTButton getCurrentButton() {
		return m_current;
	}

	/********************************************************************
	 * public methods
	 ********************************************************************/

	/**
	 * Add an actionListener.
	 */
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

	/**
	 * A press on the button opens the popup unless it is already showing. Any other source is the
	 * list, meaning a choice was made.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == m_current) {
			if (!m_popup.isShowing()) {
				Dimension dim = m_popup.getPreferredSize();
				int ypos = 0;
				int xpos = 0;
				Dimension cdim = m_current.getSize();
				// Offsets are relative to this panel. Orientations 12 and 13 center the popup
				// vertically on the button: a button 20 high and a popup 100 high give ypos 10 -
				// 50 = -40. All other orientations center it horizontally.
				if (m_orientation == 12 || m_orientation == 13) {
					ypos = cdim.height / 2 - dim.height / 2;
				} else {
					xpos = cdim.width / 2 - dim.width / 2;
				}
				if (m_orientation == 12) {
					// Shifts left so the popup's right edge lines up with the button's right edge.
					xpos -= dim.width - cdim.width;
				} else if (m_orientation == 10) {
					// Shifts up so the popup's bottom edge lines up with the button's bottom edge.
					ypos -= dim.height - cdim.height;
				}
				if (!m_usePopupFrame) {
					m_popupWindow.show(this, xpos, ypos);
				} else {
					m_popupFrame.show(this, xpos, ypos);
				}
			}
		} else {
			updateButton();
			// Listeners receive the list's event unchanged, so its source is the list, not this
			// panel.
			notifyListener(e);
			if (!m_usePopupFrame) {
				m_popupWindow.close(true);
			} else {
				m_popupFrame.close(true);
			}
			// The new text can change the button's size, so the button is laid out again.
			m_current.invalidate();
			m_current.validate();
			m_current.repaint();
		}
	}

	protected void updateButton() {
		// Requires a selected item; a null selection throws NullPointerException.
		Object ob = selector.getSelectedItem();
		m_current.setText(ob.toString());
	}

	/**
	 * Inform the added ActionListeners about the ActionEvent
	 *
	 * @param e ActionEvent to notify to the listeners
	 */
	private void notifyListener(ActionEvent e) {
		if (m_listeners == null)
			return;
		for (int i = 0; i < m_listeners.size(); i++) {
			ActionListener l = (ActionListener) m_listeners.elementAt(i);
			l.actionPerformed(e);
		}
	}

	public void dispose() {
		if (!m_usePopupFrame) {
			m_popupWindow.dispose();
		} else {
			m_popupFrame.dispose();
		}
		selector.setSelectorData(new Vector());
		selector.removeAll();
	}

	/********************************************************************
	 * inner classes
	 ********************************************************************/
	class PrivateFlowLayout extends FlowLayout {
		public PrivateFlowLayout(int orientation, int hgap, int vgap) {
			super(orientation, hgap, vgap);
		}

		/**
		 * Reads the outer m_orientation, not the alignment given to the constructor. For 12 and
		 * 13, widths are summed and the tallest height is taken. For 10 and 11, heights are summed
		 * and the widest width is taken. Any other value yields 0 x 0. Invisible components are
		 * skipped. Example: orientation 13 with 30x10 and 20x15 gives 50x15.
		 */
		public Dimension preferredLayoutSize(Container target) {
			Dimension dim = new Dimension(0, 0);
			int maxY = 0; // Max Y for horizontal posisioning
			int xpos = 0;
			int maxX = 0; // Max X for vertical posisioning
			int ypos = 0;
			int count = target.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component comp = target.getComponent(i);
				if (comp.isVisible()) {
					Dimension d = comp.getPreferredSize();
					if (m_orientation == 12 || m_orientation == 13) {
						xpos += d.width;
						dim.width = dim.width < xpos ? xpos : dim.width;
						maxY = maxY > d.height ? maxY : d.height;
					} else if (m_orientation == 10 || m_orientation == 11) {
						ypos += d.height;
						dim.height = dim.height < ypos ? ypos : dim.height;
						maxX = maxX > d.width ? maxX : d.width;
					}
				}
			}
			if (m_orientation == 12 || m_orientation == 13) {
				dim.height += maxY;
			} else if (m_orientation == 10 || m_orientation == 11) {
				dim.width += maxX;
			}
			return dim;
		}
	};
}
