/*
 * The work a TimerInterface runs once after its delay.
 */
package de.bramezo.util.timer;

public interface TimerTask
{
	void execute();
}
