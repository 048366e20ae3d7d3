/*
 * Passes a Mitglied whose Geburtsdatum lies before a reference date moved back minage years. The
 * reference comes from params under DateRule.REFERENCE_DATE_KEY, or else the current time. A
 * missing birth date gives false, and checkForCycle does nothing since this rule has no children.
 */
package de.bramezo.verein.rules;

import de.bramezo.validation.objects.VDate;
import de.bramezo.verein.Mitglied;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class AgeRule extends Rule 
{
    private int minage;
    
    public AgeRule()
    {
    }
    
    public AgeRule(int age)
    {
        minage = age;
    }
    
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params) 
    {
        boolean result = false;
        Mitglied mitglied = (Mitglied) subject;
        VDate vdate = mitglied.getGeburtsdatum();
        if(vdate.isNotNull())
        {
            Date date = vdate.getValue();
            Calendar cal = new GregorianCalendar();
            Date refDate = (Date) params.get(DateRule.REFERENCE_DATE_KEY);
            if(refDate != null)
            {
                cal.setTime(refDate);
            }
            // With minage 18, a birth date one day before the shifted instant passes, while one
            // equal to it fails because after is strict.
            cal.add(Calendar.YEAR, minage * -1);
            result = cal.getTime().after(date);
        }
        return result;
    }
    public int getMinAge()
    {
        return minage;
    }
    
    public void setMinAge(int minage)
    {
        this.minage = minage;
    }
    
    @Override
    public String toString()
    {
        return "Age>=" + minage;
    }

    @Override
    public void checkForCycle(List kette)
    {
    }

}
