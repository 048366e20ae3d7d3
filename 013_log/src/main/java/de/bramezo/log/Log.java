/*
 * Named loggers that share one global threshold and one output stream. getLogger caches a single
 * Log per name, so every caller of a name gets the same object. log() prints a timestamped line
 * when the level passes the threshold. It then notifies each listener whose bit mask contains the
 * level, whether or not the line was printed. Listener registration and the listener scan both
 * lock Log.class.
 */
package de.bramezo.log;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named logger. Messages at or above the configured level are written to the output stream
 * (System.err by default) and handed to every registered {@link LogObjectListener}.
 * Levels are bits, so a listener can take any set of them: 31 takes all.
 */
public class Log
{
	/**
	 * Each level is a single bit, with smaller numbers more severe; isEnabled compares the numbers
	 * and listeners test bits.
	 */
	public static final long FATAL = 1;
	public static final long ERROR = 2;
	public static final long WARN = 4;
	public static final long INFO = 8;
	public static final long DEBUG = 16;

	private static final String ROOT = "root";
	private static final Map<String, Log> loggers = new HashMap<String, Log>();
	/**
	 * Parallel to listenerLevels: entry i there is the bit mask of listener i, and both are
	 * appended together under the class lock.
	 */
	private static final List<LogObjectListener> listeners = new ArrayList<LogObjectListener>();
	private static final List<Long> listenerLevels = new ArrayList<Long>();
	/**
	 * INFO (8) prints FATAL, ERROR, WARN and INFO but not DEBUG (16).
	 */
	private static long level = INFO;
	private static PrintStream out = System.err;

	private final String name;

	protected Log(String name)
	{
		this.name = name;
	}

	public static synchronized Log getLogger(String name)
	{
		Log log = loggers.get(name);
		if (log == null)
		{
			log = new Log(name);
			loggers.put(name, log);
		}
		return log;
	}

	public static Log getLogger(Class<?> cls)
	{
		return getLogger(cls.getName());
	}

	public static Log getRootLogger()
	{
		return getLogger(ROOT);
	}

	/**
	 * Messages of this level and the more severe ones are logged; DEBUG logs all.
	 */
	public static void setLevel(long newLevel)
	{
		level = newLevel;
	}

	public static void setOutput(PrintStream stream)
	{
		out = stream;
	}

	/**
	 * The listener receives every logged message whose level bit is set in levels.
	 */
	public static synchronized void addLogObjectListener(LogObjectListener listener, long levels)
	{
		listeners.add(listener);
		listenerLevels.add(levels);
	}

	public boolean isEnabled(long lvl)
	{
		// With the threshold at INFO (8), WARN (4) passes and DEBUG (16) does not.
		return lvl <= level;
	}

	public void log(long lvl, String msg, Throwable t)
	{
		// Taken once, so the printed line and every listener get the same time.
		Date date = new Date();
		if (isEnabled(lvl))
		{
			// Holding the class lock keeps a line and its stack trace from interleaving with
			// another thread's output.
			synchronized (Log.class)
			{
				out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + " " + levelName(lvl) + " "
						+ name + " - " + (msg == null ? "" : msg));
				if (t != null)
				{
					t.printStackTrace(out);
				}
			}
		}
		// Collected under the lock but called after it is released, so a slow listener does not
		// hold up other threads that log or register.
		List<LogObjectListener> targets = new ArrayList<LogObjectListener>();
		synchronized (Log.class)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				// For example, a mask of 6 (ERROR|WARN) matches WARN (4) but not INFO (8).
				if ((listenerLevels.get(i) & lvl) != 0)
				{
					targets.add(listeners.get(i));
				}
			}
		}
		for (LogObjectListener listener : targets)
		{
			// The throwable, possibly null, goes in as the object; the last argument is always
			// false here.
			listener.objectLogged(this, lvl, date, msg, t, false);
		}
	}

	private static String levelName(long lvl)
	{
		if (lvl == FATAL) return "FATAL";
		if (lvl == ERROR) return "ERROR";
		if (lvl == WARN) return "WARN";
		if (lvl == INFO) return "INFO";
		// Any value that is not exactly one of the four levels above, including combined bits, is
		// named DEBUG.
		return "DEBUG";
	}

	public void log(long lvl, Throwable t)
	{
		// t must not be null, since its toString() becomes the message.
		log(lvl, t.toString(), t);
	}

	public void log(String msg)
	{
		log(INFO, msg, null);
	}

	public void log(Throwable t)
	{
		log(ERROR, t);
	}

	public void debug(String msg)
	{
		log(DEBUG, msg, null);
	}

	public void debug(Throwable t)
	{
		log(DEBUG, t);
	}

	public void debug(String msg, Throwable t)
	{
		log(DEBUG, msg, t);
	}

	public void info(String msg)
	{
		log(INFO, msg, null);
	}

	public void info(String msg, Throwable t)
	{
		log(INFO, msg, t);
	}

	public void warn(String msg)
	{
		log(WARN, msg, null);
	}

	public void warn(Throwable t)
	{
		log(WARN, t);
	}

	public void warn(String msg, Throwable t)
	{
		log(WARN, msg, t);
	}

	public void error(String msg)
	{
		log(ERROR, msg, null);
	}

	public void error(Throwable t)
	{
		log(ERROR, t);
	}

	public void error(String msg, Throwable t)
	{
		log(ERROR, msg, t);
	}

	public void fatal(String msg, Throwable t)
	{
		log(FATAL, msg, t);
	}
}
