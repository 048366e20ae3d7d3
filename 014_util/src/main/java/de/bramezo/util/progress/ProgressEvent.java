/*
 * Holds one snapshot of a progress: its identifier, a min, current and max value and a message,
 * all fixed at construction and only read afterwards. ProgressUtilities builds these from the
 * range it keeps per identifier, while Utilities.readAll builds them directly with an unknown
 * total.
 */
package de.bramezo.util.progress;

import java.util.EventObject;

/**
 * The state of one running progress, told apart from others by its identifier.
 */
public class ProgressEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final Object identifier;
	private final int min;
	private final int current;
	private final int max;
	private final String message;

	/**
	 * Sets min to 0. readAll passes 0 as max because it cannot know the total.
	 */
	public ProgressEvent(Object source, Object identifier, int current, int max, String message)
	{
		this(source, identifier, 0, current, max, message);
	}

	public ProgressEvent(Object source, Object identifier, int min, int current, int max, String message)
	{
		super(source);
		this.identifier = identifier;
		this.min = min;
		this.current = current;
		this.max = max;
		this.message = message;
	}

	public Object getProgressIdentifier()
	{
		return identifier;
	}

	public int getMinValue()
	{
		return min;
	}

	public int getCurrentValue()
	{
		return current;
	}

	public int getMaxValue()
	{
		return max;
	}

	public String getMessage()
	{
		return message;
	}
}
