package de.bramezo.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for dates.
 */
public class DateTimeUtilities
{
	private DateTimeUtilities()
	{
	}

	/**
	 * The number of whole years from earlier to later, e.g. the age on a day: a birthday counts
	 * from the day itself on.
	 */
	public static int getYearDifference(Date later, Date earlier)
	{
		Calendar l = Calendar.getInstance();
		l.setTime(later);
		Calendar e = Calendar.getInstance();
		e.setTime(earlier);
		int years = l.get(Calendar.YEAR) - e.get(Calendar.YEAR);
		if (l.get(Calendar.MONTH) < e.get(Calendar.MONTH)
				|| l.get(Calendar.MONTH) == e.get(Calendar.MONTH) && l.get(Calendar.DAY_OF_MONTH) < e.get(Calendar.DAY_OF_MONTH))
		{
			years--;
		}
		return years;
	}
}
