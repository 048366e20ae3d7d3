package de.bramezo.util;

import java.util.Vector;

/**
 * Calls its listeners on a thread of its own each time the interval has passed: count times, or
 * until it is stopped when count is 0. start() begins the count anew, also after stop();
 * dispose() stops the timer and drops its listeners.
 */
public class Timer implements Runnable
{
	private final String name;
	private final int count;
	private final boolean daemon;
	private final int priority;
	private final Vector<TimerListener> listeners = new Vector<TimerListener>();
	private int interval;
	private Thread thread;

	/**
	 * A timer that repeats until it is stopped, on a daemon thread.
	 */
	public Timer(String name, String group, int interval)
	{
		this(name, group, interval, 0, true, Thread.NORM_PRIORITY);
	}

	/**
	 * @param group the group the timer belongs to, put before the name of its thread
	 * @param count the number of events before the timer ends by itself, 0 for no end
	 */
	public Timer(String name, String group, int interval, int count, boolean daemon, int priority)
	{
		this.name = group == null || group.length() == 0 ? name : group + "." + name;
		this.interval = interval;
		this.count = count;
		this.daemon = daemon;
		this.priority = priority;
	}

	public void addTimerListener(TimerListener l)
	{
		listeners.addElement(l);
	}

	/**
	 * Takes effect from the next interval on.
	 */
	public synchronized void setEventInterval(int interval)
	{
		this.interval = interval;
	}

	public synchronized void start()
	{
		thread = new Thread(this, name);
		thread.setDaemon(daemon);
		thread.setPriority(priority);
		thread.start();
	}

	public synchronized void stop()
	{
		thread = null;
		notifyAll();
	}

	public void dispose()
	{
		stop();
		listeners.removeAllElements();
	}

	public void run()
	{
		Thread me = Thread.currentThread();
		TimerEvent event = new TimerEvent(this);
		for (int fired = 0; count <= 0 || fired < count; fired++)
		{
			synchronized (this)
			{
				long end = System.currentTimeMillis() + interval;
				for (long left = interval; thread == me && left > 0; left = end - System.currentTimeMillis())
				{
					try
					{
						wait(left);
					}
					catch (InterruptedException ex)
					{
						thread = null;
					}
				}
				if (thread != me)
				{
					return;
				}
			}
			Object[] targets = listeners.toArray();
			for (int i = 0; i < targets.length; i++)
			{
				((TimerListener) targets[i]).timeIntervalExpired(event);
			}
		}
		synchronized (this)
		{
			if (thread == me)
			{
				thread = null;
			}
		}
	}
}
