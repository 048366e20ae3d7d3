/*
 * Tests whether a member's service since Eintrittsdatum reaches aktiveJahre years by a reference
 * date taken from params, or else the current time. Any positive anrechenbare Monate move the
 * start earlier. Unlike DienstzeitOhneJugendRule, only the entry date counts. checkForCycle does
 * nothing because there are no children.
 */
package de.bramezo.verein.rules;

import de.bramezo.verein.Mitglied;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class DienstzeitRule extends Rule
{
    private int aktiveJahre;

    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        boolean ret = true;
        Calendar cal = new GregorianCalendar();
        Mitglied m = (Mitglied) subject;
        Date eintritt = m.getEintrittsdatum().getValue();
        // A member with no entry date never passes.
        if(eintritt == null)
        {
           ret = false; 
        }
        else 
        {
            cal.setTime(eintritt);
            if(m.getAnrechenbareMonate().isNotNull() && m.getAnrechenbareMonate().getValue() > 0) 
            {
                cal.add(Calendar.MONTH, -1 * m.getAnrechenbareMonate().getValue());
            }
            
            Date refDate = (Date) params.get(DateRule.REFERENCE_DATE_KEY);
            if(refDate == null)
            {
                refDate = new Date();
            }
            // With aktiveJahre 5 and 12 anrechenbare Monate, the rule passes once refDate is after
            // the entry date plus four years. An aktiveJahre of zero or below returns true for any
            // entry date.
            if(aktiveJahre > 0)
            {
                cal.add(Calendar.YEAR, aktiveJahre);
                ret = ret && refDate.after(cal.getTime());
            }
           
        }
        return ret;
    }
    
    public int getAktiveJahre()
    {
        return aktiveJahre;
    }
    
    public void setAktiveJahre(int aktiveJahre)
    {
        this.aktiveJahre = aktiveJahre;
    }

    @Override
    public void checkForCycle(List kette)
    {
       // nix zu tun 
    }

}
