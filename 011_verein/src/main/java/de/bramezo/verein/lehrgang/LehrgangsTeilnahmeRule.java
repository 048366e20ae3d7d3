/*
 * Rule on a member's LehrgangsTeilnahme for one Lehrgang: the passed flag must match the expected
 * value, and the DateRule check then applies to that entry's date. evaluate and getDate both find
 * the entry through the member's LehrgangsErweiterung. checkForCycle walks from course to course
 * rule to detect courses that require each other.
 */
package de.bramezo.verein.lehrgang;

import de.bramezo.log.Log;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.rules.DateRule;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class LehrgangsTeilnahmeRule extends DateRule
{
    private static final Log LOG = de.bramezo.log.Log.getLogger(LehrgangsTeilnahmeRule.class);
    private Lehrgang lehrgang;
    private boolean bestanden;

    public LehrgangsTeilnahmeRule()
    {
    }

    public LehrgangsTeilnahmeRule(Lehrgang lehrgang)
    {
        this.lehrgang = lehrgang;
    }

    /**
     * With bestanden true and no entry the result is false; with bestanden false and no entry it
     * is true. A null passed value never equals the expected Boolean, so the date check is then
     * skipped and the result is false.
     */
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        Mitglied mitglied = (Mitglied)subject;
        LehrgangsErweiterung lerw = mitglied.getErweiterung(LehrgangsErweiterung.class);
        LehrgangsTeilnahme lt = lerw.getLehrgangsteilnahme(lehrgang);
        if(lt != null)
        {
            return Boolean.valueOf(bestanden).equals(lt.getBestanden().getValue()) && super.evaluate(subject, params);
        }
        else
        {
            return !bestanden;
        }
    }

    /**
     * Gives DateRule the entry's date, or null when the member has no entry.
     */
    @Override
    protected Date getDate(Object subject)
    {
        Mitglied mitglied = (Mitglied)subject;
        LehrgangsErweiterung lerw = mitglied.getErweiterung(LehrgangsErweiterung.class);
        LehrgangsTeilnahme lt = lerw.getLehrgangsteilnahme(lehrgang);
        if(lt != null)
        {
            return lt.getDatum().getValue();
        }
        return null;
    }

    public Lehrgang getLehrgang()
    {
        return lehrgang;
    }

    public void setLehrgang(Lehrgang lehrgang)
    {
        this.lehrgang = lehrgang;
    }

    @Override
    public String toString()
    {
        if(lehrgang != null)
        {
            return "Lehrgang='"+lehrgang.getName().getValue()+"': "+bestanden;
        }
        return "Lehrgang='null'': "+bestanden;
    }

    public boolean isBestanden()
    {
        return bestanden;
    }

    public void setBestanden(boolean bestanden)
    {
        this.bestanden = bestanden;
    }

    /**
     * kette is the chain of courses visited so far. A course found in the chain at any position
     * other than the first means a cyclic dependency and throws. The course must have a rule.
     */
    @Override
    public void checkForCycle(List kette)
    {
        // Index 0 is tolerated, so a cycle is reported one round later. Take a rule on A, A's rule
        // needing B, and B's rule needing A: the list grows [A], [A,B], [A,B,A], and B at index 1
        // then throws.
        if(kette.lastIndexOf(lehrgang) > 0)
        {
            LOG.error("Zyklisch: "+kette+"; "+lehrgang);
            throw new RuntimeException("Zyklische Abhängigkeiten");
        }
        kette.add(lehrgang);
        lehrgang.getRule().checkForCycle(kette);
    }
}
