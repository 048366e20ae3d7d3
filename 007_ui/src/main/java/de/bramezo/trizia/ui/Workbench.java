/*
 * Process-wide singleton that tracks open workbench windows through one shared window listener.
 * registerWindow adds a window. waitOnExit blocks the caller until the list is empty; each
 * windowClosed removes its window and notifies the singleton's monitor to wake the waiter. Window
 * activation records the current active window. createObjectInstance instantiates a class named in
 * configuration by reflection.
 */
package de.bramezo.trizia.ui;

import de.bramezo.log.Log;
import de.bramezo.trizia.Element;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

public class Workbench
{
	private static final Log LOG = Log.getLogger(Workbench.class.getName());

	private static Workbench instance = new Workbench();

	private List windows;

	private WindowListener windowListener;

	private WorkbenchWindow activeWindow = null;

	private Workbench()
	{
		windows = new ArrayList();
		windowListener = new WindowListener();
	}

	public static Workbench getInstance()
	{
		return instance;
	}

	void registerWindow(WorkbenchWindow window)
	{
		window.addWindowListener(windowListener);
		windows.add(window);
	}

	public synchronized void waitOnExit()
	{
		// The loop rechecks the count after every wake-up, so one closed window out of several
		// keeps the caller waiting; an interrupt is logged and waiting continues.
		while (windows.size() > 0)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
				LOG.log(2L, "", ex);
			}
		}
	}

	class WindowListener extends WindowAdapter
	{
		public void windowClosed(WindowEvent e)
		{
			windows.remove(e.getWindow());
			// notify needs the monitor that waitOnExit waits on, which is this same singleton.
			synchronized (Workbench.getInstance())
			{
				Workbench.getInstance().notify();
			}
		}

		public void windowActivated(WindowEvent e)
		{
			activeWindow = (WorkbenchWindow) e.getWindow();
		}
	}

	public static WorkbenchWindow getActiveWindow()
	{
		return getInstance().activeWindow;
	}
	
	/**
	 * Always reads the "class" attribute and returns null after logging if loading or
	 * instantiation fails.
	 */
	public static final Object createObjectInstance(Element conf, String attribute)
	{
		String clazzname = conf.getAttribute("class");
		Object object = null;
		try
		{
			Class clazz = Class.forName(clazzname);
			object = clazz.newInstance();
		}
		catch (Exception ex)
		{
			LOG.log(2L, "", ex);
		}
		return object;
	}
}
