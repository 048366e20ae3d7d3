package de.bramezo.util.timer;

public interface TimerInterface
{
	/**
	 * Runs the task once, after delay milliseconds.
	 */
	void schedule(TimerTask task, long delay);
}
