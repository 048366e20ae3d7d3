/*
 * Forwards progress reports to one static default listener, building each ProgressEvent from a
 * range stored per identifier. progressStarted stores min and max, progressUpdate reuses them, and
 * progressFinished removes them. The three reporting methods synchronize on the class;
 * setDefaultListener does not. With no default listener set, the ranges are still kept and
 * dropped.
 */
package de.bramezo.util.progress;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports progress to the default listener. The range given at the start is kept per identifier
 * until the progress finishes.
 */
public class ProgressUtilities
{
	private static ProgressListener defaultListener;
	/**
	 * Maps each identifier to {min, max}. A progress that never finishes keeps its entry.
	 */
	private static final Map<Object, int[]> ranges = new HashMap<Object, int[]>();

	private ProgressUtilities()
	{
	}

	public static void setDefaultListener(ProgressListener listener)
	{
		defaultListener = listener;
	}

	public static synchronized void progressStarted(Object source, Object id, int min, int max, String text)
	{
		ranges.put(id, new int[] {min, max});
		if (defaultListener != null)
		{
			// The start reports current equal to min.
			defaultListener.started(new ProgressEvent(source, id, min, min, max, text));
		}
	}

	public static synchronized void progressUpdate(Object source, Object id, int value, String text)
	{
		// An identifier never started, or already finished, is reported with the range 0 to 0.
		int[] range = ranges.getOrDefault(id, new int[] {0, 0});
		if (defaultListener != null)
		{
			defaultListener.update(new ProgressEvent(source, id, range[0], value, range[1], text));
		}
	}

	public static synchronized void progressFinished(Object source, Object id)
	{
		int[] range = ranges.remove(id);
		if (range == null)
		{
			range = new int[] {0, 0};
		}
		if (defaultListener != null)
		{
			// Reports current equal to max with no message, so a range of 0 to 50 finishes at 50.
			defaultListener.finished(new ProgressEvent(source, id, range[0], range[1], range[1], null));
		}
	}
}
