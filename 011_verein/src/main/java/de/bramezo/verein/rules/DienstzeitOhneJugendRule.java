/*
 * Tests whether a member's credited service reaches aktiveJahre years by a reference date taken
 * from params, or else the current time. Service starts at Uebernahme when that is set, else at
 * Eintrittsdatum, and any positive anrechenbare Monate move the start earlier. The rule has no
 * children, so checkForCycle does nothing.
 */
package de.bramezo.verein.rules;

import de.bramezo.verein.Mitglied;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class DienstzeitOhneJugendRule extends Rule
{
    private int aktiveJahre;

    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        boolean ret = true;
        Calendar cal = new GregorianCalendar();
        Mitglied m = (Mitglied) subject;
        Date eintritt = m.getEintrittsdatum().getValue();
        Date uebernahme = m.getUebernahme().getValue();
        // Without either date the member cannot qualify.
        if(eintritt == null && uebernahme == null)
        {
           ret = false; 
        }
        else 
        {
            Date date = uebernahme;
            if(uebernahme == null)
            {
                date = eintritt;
            }
            cal.setTime(date);
            if(m.getAnrechenbareMonate().isNotNull() && m.getAnrechenbareMonate().getValue() > 0) 
            {
                cal.add(Calendar.MONTH, -1 * m.getAnrechenbareMonate().getValue());
            }
            
            Date refDate = (Date) params.get(DateRule.REFERENCE_DATE_KEY);
            if(refDate == null)
            {
                refDate = new Date();
            }
            if(aktiveJahre > 0)
            {
                // With aktiveJahre 10 and 24 anrechenbare Monate, refDate must be past the start
                // plus eight years. An aktiveJahre of zero or below skips this check, leaving
                // true.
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
