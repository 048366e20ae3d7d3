package de.bramezo.util;

public interface TimerListener
{
	/**
	 * Called on the timer's thread each time its interval has passed.
	 */
	void timeIntervalExpired(TimerEvent e);
}
