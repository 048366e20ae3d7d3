/*
 * Base for rules that test how many months have passed since a date that a subclass extracts
 * through getDate. The reference date comes from params under REFERENCE_DATE_KEY, or else the
 * current time. minAge and maxAge are counted in months, and any value of zero or below, including
 * the default -1, turns that bound off.
 */
package de.bramezo.verein.rules;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public abstract class DateRule extends Rule
{

    public static final String REFERENCE_DATE_KEY = "refDate";
    private int maxAge = -1;
    private int minAge = -1;

    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        boolean ret = subject != null;
        Date date = getDate(subject);
        // A null date skips both bounds, so the result is then just whether subject is non-null.
        if(date != null)
        {
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            
            Date refDate = (Date) params.get(REFERENCE_DATE_KEY);
            if(refDate == null)
            {
                refDate = new Date();
            }
            if(maxAge > 0)
            {
                cal.add(Calendar.MONTH, maxAge);
                ret &= refDate.before(cal.getTime());
            }
            if(minAge > 0)
            {
                // Resets cal because the maxAge branch already moved it. With minAge 6, refDate
                // must be later than six months after the date.
                cal.setTime(date);
                cal.add(Calendar.MONTH, minAge);
                ret = ret && refDate.after(cal.getTime());
            }
        }
        return ret;
    }

    protected abstract Date getDate(Object subject);

    public int getMaxAge()
    {
        return maxAge;
    }
    
    public void setMaxAge(int maxAge)
    {
        this.maxAge = maxAge;
    }

    public int getMinAge()
    {
        return minAge;
    }

    public void setMinAge(int minAge)
    {
        this.minAge = minAge;
    }
}
