package de.bramezo.awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * a implementation of the java.awt.event.WindowAdapter. Once added to a
 * java.awt.Window object it will simply execute Window.dispose() when the
 * "windowClosing" event is caught.
 */
public class CloseWindowAdapter extends WindowAdapter
{
	private boolean m_systemExit;

	/**
	 * Created on first getInstance call and shared by all callers.
	 */
	private static CloseWindowAdapter m_instance;

	/**
	 * Default constructor
	 */
	public CloseWindowAdapter()
	{
		this(false);
	}

	/**
	 * constructor for selecting the behavior of the application when the window
	 * is closing
	 * 
	 * @param systemExit
	 *           if "true", System.exit() will be called when the window is
	 *           closing. if "false" just Window.dispose() will be called.
	 */
	public CloseWindowAdapter(boolean systemExit)
	{
		m_systemExit = systemExit;
	}

	/**
	 * Returns a shared instance of this adapter, which does not call
	 * System.exit().
	 */
	public static CloseWindowAdapter getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new CloseWindowAdapter();
		}
		return m_instance;
	}

	public void windowClosing(WindowEvent e)
	{
		// Dispose failures are ignored, so System.exit still runs when requested.
		try
		{
			e.getWindow().dispose();
		} catch (Exception e1)
		{
		}
		if (m_systemExit)
		{
			System.exit(0);
		}
	}
}
