package de.bramezo.util.timer;

/**
 * Creates timers; the newest instance created is the one in use.
 */
public abstract class TimerFactory
{
	private static TimerFactory instance;

	protected TimerFactory()
	{
		instance = this;
	}

	public static TimerFactory getInstance()
	{
		return instance;
	}

	public abstract TimerInterface createTimer();
}
