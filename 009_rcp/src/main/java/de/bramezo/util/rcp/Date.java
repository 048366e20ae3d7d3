/*
 * Holds a calendar day as separate day, month and year fields, built from an eight-digit yyyymmdd
 * integer, a "d.m.y" string or a java.util.Date. Every validation and conversion goes through one
 * static GregorianCalendar that all instances share: each call sets its fields, then reads them
 * back. Invalid input leaves the fields unchanged, so a date built from bad input stays 0.0.0 and
 * prints as "00.00.0000". A nested comparator and the diffYears/isAfter pair compare dates field
 * by field.
 */
package de.bramezo.util.rcp;

import java.io.Serializable;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class Date implements Serializable
{
   static final long serialVersionUID = 8839061504585986271L;
   
   private int m_day;
	private int m_month;
	private int m_year;
   /**
    * Shared by all instances; every call that uses it overwrites its fields first.
    */
   private static GregorianCalendar m_cal = new GregorianCalendar();
   
   /**
    * @param date Date as Integer like 20011010
    */
   public Date(int date)
   {
      parseDate(date);
   }

   public Date(int day, int month, int year)
   {
      if(isValid(year, month, day))
      {
         m_day = day;
         m_month = month;
         m_year = year;
      }
   }

   public Date()
   {
      this(new java.util.Date());
   }
   
   public Date(java.util.Date date)
	{
		parseDate(date);
   }
   
   /**
    * Returns null for zero or negative input instead of an empty date.
    */
   public static Date createDate(int i)
   {
      if(i <= 0)
         return null;
      return new Date(i);
   }
   public void parseDate(java.util.Date date)
	{
      m_cal.setTime(date);
      m_day = m_cal.get(GregorianCalendar.DAY_OF_MONTH);
		m_month = m_cal.get(GregorianCalendar.MONTH) + 1;
      m_year = m_cal.get(GregorianCalendar.YEAR);
   }
	public Date(String date)
	{
		parseDate(date);
   }

   /**
    * Returns midnight local time of this day, with milliseconds cleared.
    */
   public java.util.Date getDate()
	{
      m_cal.set(m_year, m_month - 1, m_day, 0, 0, 0);
      m_cal.set(GregorianCalendar.MILLISECOND, 0);
		return m_cal.getTime();
   }
   
   public long getTime()
	{
      m_cal.set(m_year, m_month - 1, m_day, 0, 0, 0);
      m_cal.set(GregorianCalendar.MILLISECOND, 0);
      return m_cal.getTimeInMillis();
   }

	
	public static Date createDate(java.util.Date date)
	{
		if(date == null)
			return null;
		return new Date(date);
	}
   
   public static java.util.Date getDate(Date date)
   {
      if(date == null)
         return null;
      return date.getDate();
   }
   
	/**
	 * Only eight-digit values are parsed, e.g. 20011010 gives year 2001, month 10, day 10; any
	 * other length leaves the fields untouched.
	 */
	private void parseDate(int date)
	{
		String string = String.valueOf(date);
		if(string.length() != 8)
			return;
		parseDate(string);
	}

   /**
    * Accepts "d.m.y", e.g. "1.2.2003" gives day 1, month 2, year 2003, or yyyymmdd split by
    * position. Parse or substring errors are swallowed and the fields are kept.
    */
   private void parseDate(String string)
   {
		try
		{
			String day;
			String month;
			String year;
			if(string.indexOf(".") != -1)
			{
				int pos = string.indexOf(".");
				day = string.substring(0, pos);
				string = string.substring(pos + 1);
				pos = string.indexOf(".");
				month = string.substring(0, pos);
				year = string.substring(pos + 1);
			}
			else
			{
				day = string.substring(6);
				month = string.substring(4, 6);
				year = string.substring(0, 4);
				
				
			}
			int d = Integer.parseInt(day);
			int m = Integer.parseInt(month);
			int y = Integer.parseInt(year);
         if(isValid(y, m, d))
            {
            m_day = d;
            m_month = m;
            m_year = y;
         }
			
		}
		catch(Exception e)
		{}
   }
   
	/**
	 * The lenient calendar rolls out-of-range values over, so a mismatch on read-back means an
	 * invalid date: 31.2.2001 comes back as 3.3.2001 and is rejected.
	 */
	private boolean isValid(int year, int month, int day)
	{
		m_cal.set(year, month - 1, day);
		int y = m_cal.get(GregorianCalendar.YEAR);
		int m = m_cal.get(GregorianCalendar.MONTH) + 1;
		int d = m_cal.get(GregorianCalendar.DAY_OF_MONTH);
      return year == y && month == m && day == d;
   }
	
	public int getYear()
	{
		return m_year;
	}
	public int getMonth()
	{
		return m_month;
	}
	public int getDay()
	{
		return m_day;
	}
	/**
	 * Checked against the current month and day, so setYear(2001) on 29.02.2000 is ignored.
	 */
	public void setYear(int year)
	{
		if(isValid(year, m_month, m_day))
			m_year = year;
	}
	public void setMonth(int month)
	{
		if(isValid(m_year, month, m_day))
			m_month = month;
	}
	public void setDay(int day)
	{
		if(isValid(m_year, m_month, day))
			m_day = day;
	}
   /**
    * E.g. 10.10.2001 gives 2001*10000 + 10*100 + 10 = 20011010.
    */
   public int toInt()
	{
		return m_year * 10000 + m_month * 100 + m_day;
   }
   
   /**
    * Relies on calendar rollover: adding 3 to November gives February of the next year, and 31
    * January plus one month becomes 3 March in a non-leap year.
    */
   public void addMonths(int months)
   {
      m_cal.set(m_year, (m_month - 1 + months), m_day);
      parseDate(m_cal.getTime());
   }

	/**
	 * Counts whole years between the dates in either order: 10.10.2001 against 11.10.2000 gives 1,
	 * minus 1 because day 10 comes before 11, so 0.
	 */
	public int diffYears(Date date)
	{
		if(date == null)
			return 0;
		if(date.isAfter(this))
			return date.diffYears(this);

		int years = m_year - date.m_year;
		if(m_month < date.m_month)
		{
			years--;
		}
		else if(m_month == date.m_month)
		{
			if(m_day < date.m_day)
			{
				years--;
			}
		}
		return years;
	}
	
	/**
	 * Compares year first, then month, then day only when the higher fields are equal.
	 */
	public boolean isAfter(Date date)
	{
		boolean after = m_year > date.m_year;
		if(!after && m_year == date.m_year)
		{
			after = m_month > date.m_month;
		}
		if(!after && m_month == date.m_month && m_year == date.m_year)
		{
			after = m_day > date.m_day;
		}
		return after;
	}
	
	@Override
	public String toString()
	{
		String day = (m_day < 10)?"0" + m_day:String.valueOf(m_day);
		String month = (m_month < 10)?"0" + m_month:String.valueOf(m_month);
		String year = (m_year == 0)?"0000":String.valueOf(m_year);
		return day + "." + month + "." + year;
	}
	
	/**
	 * Prints 1, 0, 0, 1, 0 for the five pairs.
	 */
	public static void main(String[] args)
	{
		Date d1 = new Date(20011010);
		Date d2 = new Date(20001010);
		System.out.println(d1.diffYears(d2));
		d1 = new Date(20001010);
		d2 = new Date(20001011);
		System.out.println(d1.diffYears(d2));
		d1 = new Date(20001010);
		d2 = new Date(20001009);
		System.out.println(d1.diffYears(d2));
		d1 = new Date(20011010);
		d2 = new Date(20001009);
		System.out.println(d1.diffYears(d2));
		d1 = new Date(20011010);
		d2 = new Date(20001011);
		System.out.println(d1.diffYears(d2));

	}

   public static Comparator<Date> getComparator()
   {
      return new DateComparator();
   }
   
   static class DateComparator implements Comparator<Date>
   {
   
      @Override
      public int compare(Date o1, Date o2)
      {
         // Returns 1 whenever the dates differ and o2 is not after o1.
         int ret = 1;
         Date d1 = o1;
         Date d2 = o2;
         if(d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDay() == d2.getDay())
         {
           ret = 0;
         }
         else
         {
           if(d2.isAfter(d1))
              ret = -1;
         }
         return ret;
      }
   }
}
