package de.bramezo.awt;

import de.bramezo.awt.border.EtchedBorder;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.util.Timer;
import de.bramezo.util.TimerEvent;
import de.bramezo.util.TimerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A generic List of Objects.
 * The List uses dynamically generated ListCellRenderer. You
 * have to pass a default renderer using the setCellRenderer(....)
 * method. The list will create additional instances of the same
 * class when needed.<P>
 *
 * Simple example:<BR><PRE>
 * AWTList selector = new AWTList(21);
 *
 * Vector v = new Vector();
 * v.addElement(new Dog());
 * v.addElement(new Cat());
 * v.addElement(new HugeRat());
 * selector.setSelectorData(v);
 * add(selector, "Center");
 * </PRE>
 *
 * The example above uses the DefaultListCellRenderer that
 * should work in most cases. You can also
 * implement your own renderer (for example for pictures
 * of an animal). You then simply call setSelectorData(....) or
 * addElement(...) or any other selector method. When the
 * selector needs a renderer it calls
 * obj.getClass().newInstance() to create a new instance.
 * You can simply call setCellRenderer(yourRenderer) to pass a renderer instance.<P>
 * You can set every attribute in the renderer you need. When
 * the selector uses the renderer it always calls the
 * setValue(....) method.
 * <p>
 * The Selector sends an Event, if one of the following events
 * occur:<p>
 * <b>new element selected<b><br>
 * <b>same element re-selected</b><br>
 * <b>no element selected</b>
 * <p>
 * The event sent matches on of the constants NEW_SELECTION, RE_SELECTION
 * or NO_SELECTION.
 *
 * @see de.bramezo.awt.ListCellRenderer
 * @see java.util.Vector
 * @see de.bramezo.awt.DefaultListCellRenderer
 */
public class AWTList extends PreferredSizePanel implements GUIConstants, ActionListener, AdjustmentListener, KeyListener
{
	private Vector m_listeners;
	private Vector m_objects;
	// 20: vertical, 21: horizontal
	private int m_orientation;
	private boolean m_useScrollbar;

	private Scrollbar m_scrollbar;
	private Vector m_cellRenderer;
	private RenderPanel m_renderPanel;
	private int m_firstVisibleIndex;
	private int m_lastVisibleIndex;
	private AWTButton m_next;
	private AWTButton m_previous;
	private int m_selectedEntry = -1;
	private SelectorMouseListener m_mouseListener;
	private ListCellRenderer m_defaultRenderer;
	private int m_timerEventCount;

	boolean m_needLayout = true;
	boolean m_validateIndizes = true;
	boolean m_exactCalculation = true;
	int m_extent;

	/**
	 * The event sent if the user selects a new element.
	 */
	public static final String NEW_SELECTION = "NEW_SELECTION";
	/**
	 * The event sent if the user reselects the same element.
	 */
	public static final String RE_SELECTION = "RE_SELECTION";
	/**
	 * The event sent if not element is selected.
	 */
	public static final String NO_SELECTION = "NO_SELECTION";

    private static final Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

	/**
	 * Creates a Selector.
	 *
	 * @param ori The Orientation: One of the constants from GUIConstant.
	 */
	public AWTList(int ori)
	{
	    this(ori, true);
	}

    /**
     * Creates a Selector.
     *
     * @param ori The Orientation: One of the constants from GUIConstant.
     * @param useScrollbar
     */
	public AWTList(int ori, boolean useScrollbar)
	{
		m_orientation = ori;
		m_useScrollbar = useScrollbar;
		m_cellRenderer = new Vector();
		m_objects = new Vector();

		m_mouseListener = new SelectorMouseListener();
		// The views must exist before setCellRenderer, which clears m_renderPanel.
		createViews();

		DefaultListCellRenderer dcr = new DefaultListCellRenderer();
		setCellRenderer(dcr);

		Font f = new Font(config.getString("textFont.name"),
		                  config.getInt("textFont.style"),
		                  config.getInt("textFont.size"));
		if(f == null) f = new Font("Helvetica", Font.PLAIN, 12);
		setFont(f);

		Color col = new Color(config.getInt("white"));
		if(col != null)
		{
			setBackground(col);
			m_renderPanel.setBackground(col);
		}

		setPreferredSize(new Dimension(200, 200));
	}

    /**
     * If you set this to true you will get exct result if you call setSelectorData or
     * addElement(). If you set it to false only the first element of the vector
     * will be calculated.
     * Setting this to false can speed up things dramatically if you have a large number
     * of objects in the list
     *
     * @param b
     */
	public void setExactCalculation(boolean b)
	{
		m_exactCalculation = b;
	}

	public int getTotalExtent()
	{
		getPreferredSize();
		return m_extent;
	}

	public int computeSize(int numVisibleElements)
	{
		int extent = getTotalExtent();
		if(m_objects.size() > 0)
		{
			// This is the average extent per element times the requested count, with integer
			// division. Example: extent 1000, 50 objects, 5 visible gives 100. An empty list adds
			// only the button sizes.
			extent = (extent / m_objects.size()) * numVisibleElements;
		}
		if(!m_useScrollbar)
		{
			if(m_orientation == 20)
			{
				extent += m_next.getPreferredSize().height;
				extent += m_previous.getPreferredSize().height;
			}
			else
			{
				extent += m_next.getPreferredSize().width;
				extent += m_previous.getPreferredSize().width;
			}
		}

		return extent;
	}

	private void setValidateIndizes(boolean b)
	{
		m_validateIndizes = b;
	}
	
	private void setNeedLayout(boolean b)
	{
		m_needLayout = b;
	}

	/**
	 * Both this panel and the render panel are revalidated. The render panel's paint performs the
	 * actual layout.
	 */
	private void layoutAndRepaint()
	{
		setNeedLayout(true);
		invalidate();
		validate();
		repaint();
		m_renderPanel.invalidate();
		m_renderPanel.validate();
		m_renderPanel.repaint();
	}

	/**
	 * Add an actionLlistener to this selector to obtain an
	 * event.
	 *
	 * @param l The listener
	 */
	public void addActionListener(ActionListener l)
	{
		if(m_listeners == null) m_listeners = new Vector();
		m_listeners.addElement(l);

	}

	/**
	 * Removes the listener from this Selector.
	 *
	 * @param l The listener to remove.
	 */
	public void removeActionListener(ActionListener l)
	{
		if(m_listeners != null) m_listeners.removeElement(l);
	}

	private void fireActionEvent(String command)
	{
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		for(int i = 0; m_listeners != null && i<m_listeners.size(); i++)
		{
			ActionListener l = (ActionListener) m_listeners.elementAt(i);
			l.actionPerformed(event);
		}
	}

	/**
	 * Sets the selected index.
	 *
	 * @param index The new index
	 */
	public void setSelectedIndex(int index)
	{
		// Any index outside 0..size-1, including -1 from indexOf, clears the selection.
		if(index >= 0 && index < m_objects.size()) m_selectedEntry = index;
		else m_selectedEntry = -1;
		setValidateIndizes(true);
		layoutAndRepaint();
	}

	/**
	 * Sets the selected item.
	 *
	 * @param item The new item
	 */
	public void setSelectedItem(Object item)
	{
		int index = m_objects.indexOf(item);
		setSelectedIndex(index);
	}

	/**
	 * Sets the item selected and launches an action event.
	 *
	 * @param item The new item
	 */
	public void click(Object item)
	{
		setSelectedItem(item);
		fireActionEvent(NEW_SELECTION);
	}

	/**
	 * Sets the index selected and launches an action event.
	 *
	 * @param index The new index
	 */
	public void click(int index)
	{
		setSelectedIndex(index);
		fireActionEvent(NEW_SELECTION);
	}

	/**
	 * Returns the vector of objects this list contains
	 *
	 * @return The vector of Objects this list contains
	 * @see #setSelectorData
	 */
	public Vector getSelectorData()
	{
		 return m_objects;
	}

	/**
	 * Sets a new Vector for this selector.
	 *
	 * @param v The new Vector of Objects this
	 * list should contain.
	 */
	public void setSelectorData(Vector v)
	{
		// The vector is kept as given, not copied. Later changes made through it are drawn on the
		// next layout.
		m_objects = v;
		m_selectedEntry = -1;
		this.m_firstVisibleIndex = 0;
		setValidateIndizes(true);
		layoutAndRepaint();
	}

	/**
	 * Add an element to the selector list.
	 *
	 * @param o The element to add.
	 */
	public void addElement(Object o)
	{
		m_objects.addElement(o);
		layoutAndRepaint();
	}

	/**
	 * Tells if the list contains this object.
	 *
	 * @param o The object to test.
	 *
	 * @return true if the object is contained in the list else false.
	 */
	public boolean contains(Object o)
	{
		return m_objects.contains(o);
	}

	/**
	 * Returns the index of the specified object or -1
	 * if the object is not contained in the list.
	 *
	 * @param o The object you are looking for.
	 *
	 * @return The index of the object or -1 if it is not found.
	 */
	public int indexOf(Object o)
	{
		return m_objects.indexOf(o);
	}

	private void validateIndizes()
	{
		int count = m_lastVisibleIndex-m_firstVisibleIndex;

		// The selection is clamped to the last element when the list has shrunk. This fires
		// NEW_SELECTION from within painting.
		if(m_selectedEntry >= m_objects.size())
		{
			m_selectedEntry = m_objects.size()-1;
			fireActionEvent(NEW_SELECTION);
		}
		if(m_firstVisibleIndex >= m_objects.size())
		{
			m_firstVisibleIndex = 0;
			m_lastVisibleIndex = 0;
		}

		// A selection outside the visible range scrolls so that it becomes the first entry. Then
		// the view backs up so the tail still shows about the previous count. Example: 10 objects,
		// count 3, select 9 gives first 9, then it steps back to 7.
		if(m_selectedEntry >= 0 && (m_selectedEntry < m_firstVisibleIndex || m_selectedEntry > m_lastVisibleIndex))
		{
			m_firstVisibleIndex = m_selectedEntry;
			while(count > 0 && m_objects.size()-m_firstVisibleIndex < count && m_firstVisibleIndex > 0) m_firstVisibleIndex--;
		}
	}

	/**
	 * Removes the specified element.
	 *
	 * @param o The element to be removed.
	 */
	public void removeElement(Object o)
	{
		int index = m_objects.indexOf(o);

		// The index is taken before removal so the selection can be shifted to stay on the same
		// object.
		m_objects.removeElement(o);

		// A selection past the new end moves to the last element and fires NEW_SELECTION.
		if(m_selectedEntry > m_objects.size()-1)
		{
			m_selectedEntry--;
			fireActionEvent(NEW_SELECTION);
		}
		else if(index >= 0 && index <= m_selectedEntry && m_selectedEntry > 0)
		{
			m_selectedEntry--;
		}
		setValidateIndizes(true);
		layoutAndRepaint();
	}

	/**
	 * Inserts the specified element at index.
	 *
	 * @param o The object to add.
	 * @param index The index to insert the object.
	 */
	public void insertElementAt(Object o, int index)
	{
		m_objects.insertElementAt(o, index);
		// This shifts the selection so the same object stays selected after the insert.
		if(index <= m_selectedEntry) m_selectedEntry++;
		setValidateIndizes(true);
		layoutAndRepaint();
	}

	/**
	 * Returns the number of elements.
	 */
	public int getItemCount()
	{
		return m_objects.size();
	}

	/**
	 * Returns the current selected item's index.
	 *
	 * @return The current selected item's index or -1, when no object is selected.
	 */
	public int getSelectedIndex()
	{
		return m_selectedEntry;
	}

	/**
	 * Returns the current selected item.
	 *
	 * @return The current selected item or null, if no object is selected.
	 */
	public Object getSelectedItem()
	{
		if(m_selectedEntry >= 0) return m_objects.elementAt(m_selectedEntry);
		return null;
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		m_renderPanel.setEnabled(b);
		Color col = new Color(config.getInt("white"));
		if(col == null) col = Color.lightGray;
		// Disabling drops all renderers, the selection and the scroll position. Enabling again
		// does not restore them.
		if(!b)
		{
			m_renderPanel.removeAll();
			m_cellRenderer.removeAllElements();
			m_selectedEntry = -1;
			m_firstVisibleIndex = 0;
			col = col.darker();
		}
		m_renderPanel.setBackground(col);
		setBackground(col);

		layoutAndRepaint();
	}

	//#######################################################################//
	//   LISTENER METHODS
	//#######################################################################//

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// The scrollbar value is the first visible index. layoutContent sets value, visible amount
		// and maximum from the list.
		m_firstVisibleIndex = e.getValue();
		m_needLayout = true;
		repaint();
		m_renderPanel.repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		// A short click steps once here. Once the press timer has auto-stepped (count above 1),
		// the button's action event is ignored, so releasing after holding adds no extra step.
		if(m_timerEventCount <= 1)
		{
			if(o == m_next) m_firstVisibleIndex++;
			else if(o == m_previous && m_firstVisibleIndex > 0) m_firstVisibleIndex--;

			setNeedLayout(true);
			repaint();
			m_renderPanel.repaint();
		}
	}

	private void createNewCellRenderer()
	{
		Object scr = null;
		try
		{
			// Renderers are cloned from the default renderer's class, which needs a public
			// no-argument constructor.
			scr = m_defaultRenderer.getClass().newInstance();
		}
		catch(Exception ex)
		{
			Log.getRootLogger().log("No Standard Constructor");
			Log.getRootLogger().log(ex);
		}
		m_cellRenderer.addElement(scr);
		m_renderPanel.add((Component) scr);
		addListener((Component) scr);
	}

	private void addListener(Component c)
	{
		c.addMouseListener(m_mouseListener);
		c.addMouseMotionListener(m_mouseListener);
		c.addKeyListener(this);
		if(c instanceof Container)
		{
			Container cont = (Container)c;
			for(int i = 0; i < cont.getComponentCount(); i++)
			{
				addListener(cont.getComponent(i));
			}
		}
	}

	private void removeListener(Component c)
	{
		c.removeMouseListener(m_mouseListener);
		c.removeMouseMotionListener(m_mouseListener);
		c.removeKeyListener(this);
		if(c instanceof Container)
		{
			Container cont = (Container)c;
			for(int i = 0; i < cont.getComponentCount(); i++)
			{
				removeListener(cont.getComponent(i));
			}
		}
	}

	private void removeUnusedCellRenderer(int index)
	{
		for(int i = m_cellRenderer.size()-1; i>index; i--)
		{
			Component c = (Component) m_cellRenderer.elementAt(i);
			m_renderPanel.remove(c);
			removeListener(c);
			m_cellRenderer.removeElementAt(i);
		}
	}

	/**
	 * The Selector needs a ListCellRenderer to
	 * render the objects.
	 *
	 * @param scr
	 * @see de.bramezo.awt.ListCellRenderer
	 */
	public void setCellRenderer(ListCellRenderer scr)
	{
		// The pool is emptied so later renderers are created from the new renderer's class.
		removeListener(m_renderPanel);
		m_renderPanel.removeAll();
		m_cellRenderer.removeAllElements();
		m_defaultRenderer = scr;
	}

	private void createViews()
	{
		setLayout(new BorderLayout());
		m_renderPanel = new RenderPanel();
		m_renderPanel.setBorder(new EtchedBorder());
		add("Center", m_renderPanel);
		if(m_useScrollbar)
		{
		    
			m_scrollbar = new Scrollbar(m_orientation==20 ? Scrollbar.VERTICAL : Scrollbar.HORIZONTAL);
			add(m_scrollbar, m_orientation==20 ? "East" : "South");
			m_scrollbar.addAdjustmentListener(this);
		}
		else
		{
			if(m_orientation == 20)
			{
				m_next = createButton("Selector.next.button.vertical.imageBaseName");
				m_previous = createButton("Selector.previous.button.vertical.imageBaseName");
			}
			else
			{
				m_next = createButton("Selector.next.button.horizontal.imageBaseName");
				m_previous = createButton("Selector.previous.button.horizontal.imageBaseName");
			}
			m_next.setVerticalImageAlignment(0);
			m_next.setHorizontalImageAlignment(0);
			m_previous.setVerticalImageAlignment(0);
			m_previous.setHorizontalImageAlignment(0);
			add(m_orientation==20 ? "South" : "East", m_next);
			add(m_orientation==20 ? "North" : "West", m_previous);
		}
	}

	private AWTButton createButton(String imagenameKey)
	{
		AWTButton bt = new AWTButton();
		bt.addActionListener(this);
		bt.addMouseListener(m_mouseListener);
		bt.setBorder(new EtchedBorder());

		//load images
		String imagename = config.getString(imagenameKey);
		Image image = AWTUtilities.getImage(imagename+"_up.gif");
		bt.setImage(image);
		image = AWTUtilities.getImage(imagename+"_dn.gif");
		if(image != null) bt.setSelectedImage(image);
		image = AWTUtilities.getImage(imagename+"_xx.gif");
		if(image != null) bt.setDisabledImage(image);
		image = AWTUtilities.getImage(imagename+"_hi.gif");
		if(image != null) bt.setRolloverImage(image);
		return bt;
	}

	/**
	 * Searchs the element that is under a specific Point.
	 * This is the internal coordinate system of the selector.
	 * @param x
	 * @param y
	 * @return The Index or -1 if index not in range.
	 */
	public int getIndex(int x, int y)
	{
		for(int i = 0; i<m_cellRenderer.size(); i++)
		{
			Component comp = (Component) m_cellRenderer.elementAt(i);
			Rectangle r = comp.getBounds();

			// The comparisons are strict, so a point exactly on a renderer's edge yields -1. Any
			// orientation other than 20 or 21 also yields -1.
			if(m_orientation == 20 && y > r.y && y < r.y + r.height) return i+m_firstVisibleIndex;
			if(m_orientation == 21 && x > r.x && x < r.x + r.width) return i+m_firstVisibleIndex;
		}
		return -1;
	}

	//#######################################################################//
	//   INTERNAL CLASSES
	//#######################################################################//


	class SelectorMouseListener extends MouseAdapter implements TimerListener, MouseMotionListener
	{
		private Timer m_timer;
		private boolean m_forward;
		private int m_interval;
		private Refresh m_refresh;
		private boolean m_drag;

		public SelectorMouseListener()
		{
			m_refresh = new Refresh();
		}

		public void mouseDragged(MouseEvent e)
		{
			// The first drag event of a gesture acts as a click, so press-and-drag selects.
			// mouseReleased resets the flag.
			if(!m_drag)
			{
				m_drag = true;
				mouseClicked(e);
			}
		}

		public void mouseMoved(MouseEvent e)
		{

		}

		public void mouseClicked(MouseEvent e)
		{
			if(m_next != e.getSource() && m_previous != e.getSource())
			{
				Point p = e.getPoint();
				// Listeners sit on each renderer and its children, so the point is converted into
				// render panel coordinates first.
				AWTUtilities.convertPoint((Component)e.getSource(), p, m_renderPanel);
				int selected = getIndex(p.x, p.y);
				// A click between renderers reports NO_SELECTION but leaves the current selection
				// unchanged.
				if(selected == -1) fireActionEvent(NO_SELECTION);
				else if(m_selectedEntry != selected)
				{
					setSelectedIndex(selected);
					fireActionEvent(NEW_SELECTION);
					layoutAndRepaint();
				}
				else fireActionEvent(RE_SELECTION);

			}
		}


		public void mousePressed(MouseEvent e)
		{
			Object o = e.getSource();
			((Component)o).requestFocus();
			if(m_next == o || m_previous == o)
			{
				// Auto-repeat starts only for the next and previous buttons. It is stopped on
				// release or when the mouse leaves the button.
				m_timer = new Timer("Selector", "", 500);
				m_timerEventCount = 0;
				m_interval = 500;
				m_timer.addTimerListener(this);
				m_timer.start();
			}

			if(m_next == o) m_forward = true;
			else if(m_previous == o) m_forward = false;

		}

		public void mouseReleased(MouseEvent e)
		{
			m_drag = false;
			Object o = e.getSource();
			if(m_next == o || m_previous == o) stop();
		}

		public void mouseExited(MouseEvent e)
		{
			Object o = e.getSource();
			if(m_next == o || m_previous == o) stop();
		}

		private void stop()
		{
			if(m_timer != null)
			{
				m_timer.dispose();
				m_timer = null;
			}
		}

		public void timeIntervalExpired(TimerEvent e)
		{
			// The first expiry only counts; stepping starts on the second tick. Each tick shortens
			// the interval by 100 ms, so it goes 500, 400, 300, 200, 100 and then stays at 100.
			if((m_timerEventCount++) > 0)
			{
				if(m_interval > 100) m_interval-= 100;
				m_timer.setEventInterval(m_interval);
				// Forward stepping ends once the last element is visible. Backward stepping ends
				// at element 0.
				if(m_forward && m_lastVisibleIndex < m_objects.size()-1) m_firstVisibleIndex++;
				else if(!m_forward && m_firstVisibleIndex > 0) m_firstVisibleIndex--;
				else stop();
				// The relayout is handed to AWTUtilities.invokeLater rather than run inside the
				// timer callback.
				AWTUtilities.invokeLater(m_refresh);
			}
		}
	}

	class Refresh implements Runnable
	{
		public void run()
		{
			layoutAndRepaint();
		}
	}

	class RenderPanel extends PreferredSizePanel implements ComponentListener
	{
		public RenderPanel()
		{
			setLayout(null);
			addComponentListener(this);
		}

		/**
		 * Index validation and layout run lazily here, driven by the flags the mutators set. A
		 * change therefore takes effect only on the next paint, and validation happens before
		 * layout.
		 */
		public void paint(Graphics g)
		{
			if(m_validateIndizes)
			{
				validateIndizes();
				m_validateIndizes = false;
			}
			if(m_needLayout)
			{
				layoutContent();
				m_needLayout = false;
			}
			super.paint(g);
		}

		//#######################################################################//
		//   LISTENER METHODS
		//#######################################################################//


		public void componentResized(ComponentEvent e)
		{
			setNeedLayout(true);
		}

		public void componentHidden(ComponentEvent e) {}
		public void componentMoved(ComponentEvent e){}
		public void componentShown(ComponentEvent e){}

		/*****************
		 * INTERNAL
		 *****************/

		private void layoutContent()
		{
			Dimension dim = getSize();
			Insets insets = getInsets();

			int size = m_orientation == 20 ? insets.top : insets.left;
			int index = m_firstVisibleIndex;
			Vector vrenderer = new Vector();

			if(!isEnabled() || dim.height == 0 || dim.width == 0 || m_objects.size() <= 0)
			{
				m_cellRenderer.removeAllElements();
				m_renderPanel.removeAll();
			}
			else
			{
				boolean full = false;
				while(!full)
				{
					// This keeps at least one spare renderer beyond those already placed, so
					// elementAt(vrenderer.size()) always exists. removeUnusedCellRenderer drops
					// the spare again after the loop.
					if(vrenderer.size()+1 >= m_cellRenderer.size()) createNewCellRenderer();
					ListCellRenderer scr = (ListCellRenderer) m_cellRenderer.elementAt(vrenderer.size());
					Component comp = (Component) scr;
					Object object = m_objects.elementAt(index);

					//setting the renderer components value
					scr.setValue(AWTList.this, object, index, m_selectedEntry == index, false, isEnabled());
					Dimension cdim = comp.getPreferredSize();
					if(m_orientation == 20)
					{
						size += cdim.height;
						if(size > dim.height+insets.top) full = true;
					}
					else
					{
						size += cdim.width;
						if(size > dim.width+insets.left) full = true;
					}
					// The list fills forward from the first visible index. At the end of the list
					// it continues backwards in front of it, so a scrolled-down list never leaves
					// empty space at the tail. The element that overflows the panel is measured
					// but not shown.
					if(index >= m_firstVisibleIndex && !full)
					{
						vrenderer.addElement(comp);
						index++;
						if(index == m_objects.size()) index = m_firstVisibleIndex-1;
					}
					else if(!full)
					{
						vrenderer.insertElementAt(comp, 0);
						index--;
					}

					// Reached when the whole list fits and the backward fill has run past element
					// 0.
					if(index < 0) full = true;
				}

				//setting positions
				setPositions(vrenderer);
			}

			//update render panel state
			m_firstVisibleIndex = index >= m_firstVisibleIndex ? m_firstVisibleIndex : index+1;
			m_lastVisibleIndex = m_firstVisibleIndex+vrenderer.size()-1;
			removeUnusedCellRenderer(vrenderer.size()-1);
			// The pool is replaced by the renderers in display order. getIndex depends on this,
			// because it maps the i-th renderer to index first+i.
			m_cellRenderer = vrenderer;

			if(m_useScrollbar)
			{
				int visible = (1+m_lastVisibleIndex - m_firstVisibleIndex);
				m_scrollbar.setValues(m_firstVisibleIndex, visible, 0, m_objects.size());
				m_scrollbar.setBlockIncrement(visible);
			}
			else
			{
				m_next.setEnabled(m_lastVisibleIndex < m_objects.size()-1 && isEnabled());
				m_previous.setEnabled(m_firstVisibleIndex > 0 && isEnabled());
			}
		}

		void setPositions(Vector renderer)
		{
			Dimension dim = getSize();
			Insets insets = getInsets();
			int size = m_orientation == 20 ? insets.top : insets.left;
			for(int i = 0; i<renderer.size(); i++)
			{
				Component comp = (Component) renderer.elementAt(i);
				Dimension cdim = comp.getPreferredSize();
				if(m_orientation == 20)
				{
					comp.setBounds(insets.left, size, dim.width-insets.left-insets.right, cdim.height);
					size += cdim.height;
				}
				else
				{
					comp.setBounds(size, insets.top, cdim.width, dim.height-insets.top-insets.bottom);
					size += cdim.width;
				}
				comp.invalidate();
				comp.validate();
				comp.repaint();
			}
		}
	}

	public void keyTyped(KeyEvent ke){}
	public void keyReleased(KeyEvent ke){}
	public void keyPressed(KeyEvent ke)
	{
		int code = ke.getKeyCode();
		int index = getSelectedIndex();
		// Moving up from 0 or down from the last element falls out of range, and setSelectedIndex
		// then clears the selection to -1.
		if(code == KeyEvent.VK_UP) setSelectedIndex(index-1);
		else if(code == KeyEvent.VK_DOWN) setSelectedIndex(index+1);

		layoutAndRepaint();
		// Any change of index fires, including a change to no selection.
		if(index != getSelectedIndex()) fireActionEvent("NEW_SELECTION");
	}

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(200, 200);
    }

    @Override
    public Dimension getPreferredSize()
    {
        // This also recomputes m_extent, which getTotalExtent reads. The default renderer is
        // attached to the render panel only while it is measured and is removed before returning.
        Dimension dim = super.getPreferredSize();
        m_renderPanel.add((Component)m_defaultRenderer);
        Component comp = (Component) m_defaultRenderer; 
        Insets in = m_renderPanel.getInsets();
		m_extent = 0;
		if(m_objects.size()!=0)
		{
			int num;
			if(m_exactCalculation) num = m_objects.size();
			else num = 1;
			for(int i = 0; i<num; i++)
			{
				m_defaultRenderer.setValue(this, m_objects.elementAt(i), 0, false, false, true);
				Dimension size = comp.getPreferredSize();
				if(m_orientation == 20)
				{
					int w = (size.width+in.left+in.right);
					dim.width = dim.width>w ? dim.width : w;
					m_extent += size.height;
				}
				else
				{
					int h = (size.height+in.top+in.bottom);
					dim.height = dim.height>h ? dim.height : h;
					m_extent += size.width;

				}
			}
			// Without exact calculation only element 0 is measured and scaled. Example: 20 px
			// high, 50 elements gives an extent of 1000.
			if(!m_exactCalculation) m_extent *= m_objects.size();
			if(m_useScrollbar)
			{
				if(m_orientation == 20) dim.width += m_scrollbar.getPreferredSize().width;
				else dim.height += m_scrollbar.getPreferredSize().height;
			}
		}
        m_renderPanel.remove((Component)m_defaultRenderer);
        return dim;
    }
}
