package de.bramezo.util;

import java.util.EventObject;

/**
 * Sent by a {@link Timer} each time its interval has passed; the source is the timer.
 */
public class TimerEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public TimerEvent(Timer source)
	{
		super(source);
	}
}
