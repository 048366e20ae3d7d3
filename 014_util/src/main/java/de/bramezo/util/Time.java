package de.bramezo.util;

import java.io.Serializable;

/**
 * A time of day or a duration, to the minute. A time of day wraps at 24 hours; a duration does
 * not, so 26.5 hours read "26:30".
 */
public class Time implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final int DAY = 24 * 60;

	private final int minutes;

	/**
	 * @param hours the hours, a fraction giving the minutes (8.5 is 8:30)
	 * @param duration true for a duration, false for a time of day
	 */
	public Time(double hours, boolean duration)
	{
		int min = (int) Math.round(hours * 60);
		if (!duration)
		{
			min = ((min % DAY) + DAY) % DAY;
		}
		minutes = min;
	}

	/**
	 * The time of day of the text "HH:mm" that toString gives.
	 */
	public static Time fromString(String text)
	{
		String[] parts = text.trim().split(":");
		return new Time(Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) / 60.0, false);
	}

	public int getHour()
	{
		return minutes / 60;
	}

	public int getMin()
	{
		return minutes % 60;
	}

	/**
	 * The duration from time to this time; an end before its start lies on the next day, so
	 * 01:00 minus 22:00 is 3 hours.
	 */
	public Time sub(Time time)
	{
		int diff = minutes - time.minutes;
		if (diff < 0)
		{
			diff += DAY;
		}
		return new Time(diff / 60.0, true);
	}

	/**
	 * The hours, with the minutes as a fraction.
	 */
	public double toDouble()
	{
		return minutes / 60.0;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Time && ((Time) obj).minutes == minutes;
	}

	@Override
	public int hashCode()
	{
		return minutes;
	}

	/**
	 * "HH:mm", e.g. "08:05".
	 */
	@Override
	public String toString()
	{
		return String.format("%02d:%02d", getHour(), getMin());
	}
}
