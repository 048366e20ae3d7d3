/*
 * Offers static AWT helpers for point conversion, window placement, image loading and caching,
 * mouse-button tests and component-tree searches, plus a way to run Runnables on the AWT paint
 * thread without Swing. invokeLater and invokeAndWait pick a path from the cached isAWTApplication
 * result. On the AWT path the Runnable is wrapped in a RunnableEvent and queued in
 * RunnableCanvas's static list. Then every showing RunnableCanvas is repainted, and its update()
 * drains the queue and runs each event. So at least one RunnableCanvas must have been added with
 * addRunnableCanvas and be showing, or queued events stay pending.
 */
package de.bramezo.awt;

import de.bramezo.log.Log;
import de.bramezo.util.ImageCoder;
import de.bramezo.util.ImageUtilities;
import de.bramezo.util.Utilities;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utilities for the AWT.
 */
public class AWTUtilities {
	/**
	 * Created lazily by waitForImage with a throwaway Label when initMediaTracker was not called
	 * first.
	 */
	private static MediaTracker m_tracker;

	/**
	 * Maps a name to a fully loaded Image. Zip entries are stored under their entry name, and
	 * directly loaded images under the name that was requested.
	 */
	private static Hashtable m_images = new Hashtable();

	/**
	 * Set after the first getImage call whether or not the zip was found, so the archive is
	 * scanned at most once.
	 */
	private static boolean m_checkedImageZipFile;

	/**
	 * Tri-state cache: -1 means not yet computed, 1 means plain AWT, 0 means Swing was found.
	 */
	private static byte m_isAWTApplication = -1;

	private static final Log LOG = Log.getLogger(AWTUtilities.class.getName());

	private AWTUtilities() {
	}

	/**
	 * creates a RunnableCanvas and adds it to the container. The canvas will
	 * run any "Runnable"s executed via invokeLater(Runnable) or invokeAndWait
	 * (Runnable) in an AWT application.
	 */
	public static synchronized void addRunnableCanvas(Container cont, String constraint) {
		RunnableCanvas rc = new RunnableCanvas(cont);
		if (constraint == null) {
			cont.add(rc);
		} else {
			cont.add(constraint, rc);
		}
	}

	/**
	 * see addRunnableCanvas(Container cont, String constraint)
	 * 
	 * @see AWTUtilities#addRunnableCanvas(java.awt.Container, java.lang.String)
	 */
	public static synchronized void addRunnableCanvas(Container app) {
		addRunnableCanvas(app, null);
	}

	/**
	 * Utility method for InvokeAndWait and InvokeLater
	 */
	static Exception postRunnable(final Runnable doRun, final Object lock) {

		// The event keeps the Runnable and its exception, so the caller can read event.exception
		// after the call returns.
		RunnableEvent event = new RunnableEvent(doRun, lock);
		postRunnableCanvasEvent(event);
		return event.exception;
	}

	/**
	 * queues the given event and makes the showing canvases repaint to process it
	 */
	private static synchronized void postRunnableCanvasEvent(RunnableEvent e) {
		RunnableCanvas.addRunnableEvent(e);
		// Queue first, then repaint, so that update() on the paint thread finds the event already
		// in the list.
		RunnableCanvas.executeRunnables();
	}

	private static class RunnableEvent extends AWTEvent {

		final Runnable doRun;

		final Object lock;

		Exception exception;

		static Label dummyComponent = new Label();

		RunnableEvent(Runnable doRun, Object lock) {
			// AWTEvent rejects a null source, so one shared Label stands in as the source. These
			// events are never posted to the system event queue.
			super(dummyComponent, 2999);
			this.doRun = doRun;
			this.lock = lock;
		}
	}

	private static void processRunnableEvent(RunnableEvent runnableEvent) {
		Object lock = runnableEvent.lock;

		// Without a lock, exceptions from the Runnable propagate to RunnableCanvas.update. With a
		// lock, they are stored so the waiting thread can rethrow them.
		if (lock == null) {
			runnableEvent.doRun.run();
		} else {
			synchronized (lock) {
				try {
					runnableEvent.doRun.run();
				} catch (Exception e) {
					runnableEvent.exception = e;
				} finally {
					// notify wakes the thread blocked in _invokeAndWait's lock.wait(). It runs in
					// finally so the waiter is released even when the Runnable fails.
					if (runnableEvent.lock != null) {
						runnableEvent.lock.notify();
					}
				}
			}
		}
	}

	/**
	 * A simple canvas which calls "invalidate", "validate" and "repaint" to update
	 * the container. It also performs any runnables executed via "invokeLater" or
	 * "invokeAndWait".
	 */
	private static class RunnableCanvas extends Canvas {

		/**
		 * Every canvas ever created is registered here. executeRunnables skips any that are not
		 * showing.
		 */
		private static Vector runnableCanvases = new Vector(1);

		private static Vector runnableEvents = new Vector(2);

		RunnableCanvas(Component app) {
			setSize(getPreferredSize());
			runnableCanvases.addElement(this);
		}

		public static void executeRunnables() {
			// Iterates a clone so canvases created while looping do not disturb the index.
			Vector v = (Vector) runnableCanvases.clone();
			for (int i = 0; i < v.size(); i++) {
				RunnableCanvas rc = (RunnableCanvas) v.elementAt(i);
				if (rc.isShowing()) {
					rc.invalidate();
					rc.validate();
					rc.repaint();
				}
			}
		}

		public Dimension getPreferredSize() {
			return new Dimension(2, 2);
		}

		static synchronized void addRunnableEvent(RunnableEvent e) {
			runnableEvents.addElement(e);
		}

		private synchronized RunnableEvent[] getRunnableCanvasEvents() {
			// Takes a snapshot and then removes exactly those events, so events queued meanwhile
			// stay for the next paint. Returns null when the queue is empty.
			Vector rEvents = (Vector) runnableEvents.clone();
			int n = rEvents.size();
			if (n == 0) {
				return null;
			}
			RunnableEvent[] rv = new RunnableEvent[n];
			for (int i = 0; i < n; i++) {
				rv[i] = (RunnableEvent) rEvents.elementAt(i);
				runnableEvents.removeElement(rv[i]);
			}
			return rv;
		}

		public void paint(Graphics g) {
			// Routing paint through update lets both system paints and repaint requests drain the
			// queue.
			update(g);
		}

		public void update(Graphics g) {
			RunnableEvent[] events = getRunnableCanvasEvents();
			if (events != null) {
				RuntimeException failure = null;
				// Every event runs even if an earlier one throws. Only the first RuntimeException
				// is rethrown afterwards, and later ones are dropped.
				for (int i = 0; i < events.length; i++) {
					try {
						processRunnableEvent(events[i]);
					} catch (RuntimeException ex) {
						if (failure == null) {
							failure = ex;
						}
					}
				}
				if (failure != null) {
					throw failure;
				}
				return;
			}
		}

	}

	public static void invokeLater(final Runnable doRun) {
		// An undetermined state (-1) takes the AWT canvas path here, while invokeAndWait sends the
		// same state to Swing.
		if (m_isAWTApplication == 1 || m_isAWTApplication < 0) {
			_invokeLater(doRun);
		} else {
			try {
				// Swing is reached through reflection, so this class compiles and loads without
				// javax.swing. Failures are only logged, and the Runnable then does not run.
				Class cl = Class.forName("javax.swing.SwingUtilities");
				Method method = cl.getMethod("invokeLater", Runnable.class);
				method.invoke(null, doRun);
			} catch (Exception ex) {
				LOG.log(ex);
			}
		}
	}

	public static void invokeAndWait(final Runnable doRun) throws InterruptedException {
		if (m_isAWTApplication == 1) {
			_invokeAndWait(doRun);
		} else {
			try {
				Class cl = Class.forName("javax.swing.SwingUtilities");
				Method method = cl.getMethod("invokeAndWait", Runnable.class);
				method.invoke(null, doRun);
			} catch (InvocationTargetException ex) {
				// Unwraps the reflective wrapper so an InterruptedException thrown inside Swing
				// reaches the caller unchanged. Any other cause is wrapped in a RuntimeException.
				Throwable cause = ex.getCause();
				if (cause instanceof InterruptedException) {
					throw (InterruptedException) cause;
				}
				throw new RuntimeException(cause);
			} catch (Exception ex) {
				LOG.log(ex);
			}
		}
	}

	private static void _invokeLater(final Runnable doRun) {
		postRunnable(doRun, null);
	}

	private static void _invokeAndWait(final Runnable doRun) throws InterruptedException {
		final Object lock = new Object() {

			public String toString() {
				return new StringBuilder("AWTUtilities.invokeAndWait() lock for ").append(doRun).toString();
			}
		};

		Exception exc = null;

		RunnableEvent event = new RunnableEvent(doRun, lock);
		// The lock is taken before posting, so processRunnableEvent, which synchronizes on the
		// same lock, cannot call notify before this thread is in wait().
		synchronized (lock) {
			postRunnableCanvasEvent(event);
			lock.wait();
			exc = event.exception;
		}

		if (exc != null) {
			// Only the message of the original exception is kept. Its type and stack trace are not
			// carried into the RuntimeException.
			throw new RuntimeException(exc.getMessage());
		}
	}

	/**
	 * Check, if a given MouseEvent is made by the left mouse button
	 */
	public static boolean isLeftMouseButton(MouseEvent anEvent) {
		// Returns false only when button 1 is absent and button 2 or 3 is present. A modifier
		// value with no button bits at all still counts as left.
		if (((anEvent.getModifiers() & InputEvent.BUTTON1_MASK) == 0) && ((anEvent.getModifiers() & (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Check, if a given MouseEvent is made by the middle mouse button
	 */
	public static boolean isMiddleMouseButton(MouseEvent anEvent) {
		if ((anEvent.getModifiers() & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK) {
			return true;
		}
		return false;
	}

	/**
	 * Check, if a given MouseEvent is made by the right mouse button
	 */
	public static boolean isRightMouseButton(MouseEvent anEvent) {
		if ((anEvent.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
			return true;
		}
		return false;
	}

	public static void convertPointToScreen(Point p, Component c) {
		// Changes p in place. getLocationOnScreen requires c to be showing on screen.
		Point loc = c.getLocationOnScreen();
		p.x += loc.x;
		p.y += loc.y;
	}

	public static void convertPointFromScreen(Point p, Component c) {
		Point loc = c.getLocationOnScreen();
		p.x -= loc.x;
		p.y -= loc.y;
	}

	public static void convertPoint(Component c1, Point p, Component c2) {
		// Goes through screen coordinates. For example, c1 at screen (100,50) and c2 at (30,20)
		// turn p (5,5) into (75,35).
		convertPointToScreen(p, c1);
		convertPointFromScreen(p, c2);
	}

	// center the window relative to the given component, or on the screen if
	// the component is missing or not showing
	public static void setLocationRelativeTo(Window win, Component rel) {
		Dimension dim = win.getSize();
		Dimension dim2 = null;
		int x = 0;
		int y = 0;
		if (rel == null || !rel.isShowing()) {
			dim2 = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: a 1920x1080 screen and a 400x300 window give x=760 and y=390.
			x = (dim2.width / 2) - (dim.width / 2);
			y = (dim2.height / 2) - (dim.height / 2);
		} else {
			dim2 = rel.getSize();
			Point loc = rel.getLocationOnScreen();
			x = loc.x + (dim2.width / 2) - (dim.width / 2);
			y = loc.y + (dim2.height / 2) - (dim.height / 2);
		}
		win.setLocation(x, y);
	}

	public static void setLocationRelativeToParent(Window win) {
		setLocationRelativeTo(win, win.getParent());
	}

	public static Dimension mergeDimension(Dimension dim1, Dimension dim2) {
		// Copies dim1 so neither argument is modified. Only positive fields of dim2 override, so
		// (100,50) merged with (0,80) gives (100,80).
		Dimension dim = new Dimension(dim1);
		if (dim2 != null) {
			if (dim2.width > 0) {
				dim.width = dim2.width;
			}
			if (dim2.height > 0) {
				dim.height = dim2.height;
			}
		}
		return dim;
	}

	public static void initMediaTracker(Component comp) {
		m_tracker = new MediaTracker(comp);
	}

	public static Image getImage(String name) {
		/*
		 * We load all images in the media/images.zip file
		 */
		if (!m_checkedImageZipFile) {
			try {
				byte[] data = Utilities.readAll(Thread.currentThread().getContextClassLoader().getResourceAsStream("media/images.zip"));
				ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
				ZipEntry entry = zin.getNextEntry();
				while (entry != null) {
					String ename = entry.getName().toLowerCase();
					// Extensions are matched on the lowercased name, but gif and jpg images are
					// cached under the name in its original case.
					if (ename.endsWith(".gif") || ename.endsWith(".img") || ename.endsWith(".jpg")) {
						if (ename.endsWith(".img")) {
							LOG.debug("loading Image: " + ename);
							// Entries ending in .img are read by ImageCoder from the zip stream,
							// and nothing is stored in m_images for them.
							ImageCoder.decodeImage(zin);
						} else {
							LOG.debug("loading Image: " + ename);
							byte[] imageData = Utilities.readAll(zin);
							Image img = Toolkit.getDefaultToolkit().createImage(imageData);
							waitForImage(img);
							m_images.put(entry.getName(), img);
						}
					}
					entry = zin.getNextEntry();
				}
			} catch (Exception e) {
				LOG.debug("Did not find 'media/images.zip' file");
			}
			m_checkedImageZipFile = true;
		}
		if (name == null) {
			return null;
		}
		Image image = (Image) m_images.get(name);
		// Retries without a leading slash, so "/icons/a.gif" can match the zip entry
		// "icons/a.gif".
		if (image == null && name.charAt(0) == '/') {
			image = (Image) m_images.get(name.substring(1));
		}
		if (image == null) {
			LOG.debug("Loading image directly: " + name);
			image = ImageUtilities.getImage(name);
			if (image != null) {
				waitForImage(image);
				// After waiting, a negative width means the image failed to load, so null is
				// returned and nothing is cached.
				if (image.getWidth(null) < 0) {
					image = null;
					LOG.debug("Image '" + name + "' not found");
				} else {
					m_images.put(name, image);
				}
			}
		}
		return image;
	}

	public static void waitForImage(Image image) {
		if (image == null) {
			return;
		}
		if (m_tracker == null) {
			initMediaTracker(new Label());
		}
		try {
			// Uses id 1 and removes the image again afterwards, so the shared tracker does not
			// accumulate images. waitForAll blocks until loading completes or fails.
			m_tracker.addImage(image, 1);
			m_tracker.waitForAll();
			m_tracker.removeImage(image, 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the nearest Window or Applet, starting with the given Component
	 */
	public static Component getTopLevelComponent(Component c) {
		Component parent = c;
		// The walk stops at the first Window or Applet, including c itself. It returns null if
		// neither is found before the top of the tree.
		while (parent != null && !(parent instanceof Window) && !(parent instanceof Applet)) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * Moves a window into the screen
	 */
	public static void moveIntoScreen(Window win) {
		Point p = win.getLocation();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = win.getSize();
		if (p.x + dim.width > screenDim.width) {
			p.x = screenDim.width - dim.width;
		}
		// The left/top clamps run after the right/bottom ones. So a window wider than the screen
		// ends at x=0, for example a width of 2000 on a 1920 screen.
		if (p.x < 0) {
			p.x = 0;
		}
		if (p.y + dim.height > screenDim.height) {
			p.y = screenDim.height - dim.height;
		}
		if (p.y < 0) {
			p.y = 0;
		}
		win.setLocation(p);
	}

	public static final int getComponentIndex(Component comp) {
		Container parent = comp.getParent();
		// Compares references and returns -1 when comp is not among its parent's direct children.
		for (int i = 0; i < parent.getComponentCount(); i++) {
			if (parent.getComponent(i) == comp) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns if the given Application extends java.awt.Container and does not use
	 * javax.swing. The result is cached and used by invokeAndWait() and
	 * invokeLater() to decide whether the Swing versions are used.
	 */
	public static boolean isAWTApplication(Container cont) {
		if (m_isAWTApplication >= 0) {
			if (m_isAWTApplication == 1) {
				return true;
			} else {
				return false;
			}
		}
		boolean result = true;
		Class cl = cont.getClass();
		// Walks up the superclass chain until java.awt.Container. Any JComponent ancestor marks
		// the tree as using Swing.
		while (!cl.getName().equals("java.awt.Container")) {
			if (cl.getName().equals("javax.swing.JComponent")) {
				result = false;
				break;
			}
			cl = cl.getSuperclass();
		}
		for (int i = 0; result && i < cont.getComponentCount(); i++) {
			Component c = cont.getComponent(i);
			if (c instanceof Container) {
				// The recursive call caches its own result. Resetting the field to -1 lets the
				// following children be examined afresh instead of returning that cached value.
				result = isAWTApplication((Container) c);
				m_isAWTApplication = -1;
			}
		}
		m_isAWTApplication = (byte) (result ? 1 : 0);
		return result;
	}
	
	public static List<Component> getAllImplementingComponents(Component comp, Class type)
	{
		List<Component> comps = new ArrayList<Component>();
		final Stack<Component> stack = new Stack<Component>();
		// Iterative depth-first search with an explicit stack. The root is included if it matches,
		// and children are pushed in index order, so they are visited last-first.
		stack.push(comp);
		while(!stack.isEmpty())
		{
			Component c = stack.pop();
			if(c instanceof Container)
			{
				Container cont = (Container)c;
				for(int i = 0; i < cont.getComponentCount(); i++)
				{
					stack.push(cont.getComponent(i));
				}
			}
			// Matches subclasses and implementations of type, not only exact classes.
			if(type.isAssignableFrom(c.getClass()))
			{
				comps.add(c);
			}
		}
		return comps;
	}

}
