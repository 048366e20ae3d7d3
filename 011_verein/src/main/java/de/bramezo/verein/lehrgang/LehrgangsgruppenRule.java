/*
 * Rule that passes when a member has passed at least minCount courses in the group gruppe.
 */
package de.bramezo.verein.lehrgang;

import de.bramezo.verein.Mitglied;
import de.bramezo.verein.rules.Rule;

import java.util.List;
import java.util.Map;

public class LehrgangsgruppenRule extends Rule
{
    private String gruppe = "";
    private int minCount;

    /**
     * Counts passed entries whose Lehrgang is in the group, treating a null list as zero. With
     * minCount 2 and one such entry the result is false. With the default minCount of 0 it is
     * true.
     */
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        Mitglied mitglied = (Mitglied)subject;
        LehrgangsErweiterung lerw = mitglied.getErweiterung(LehrgangsErweiterung.class);
        List<LehrgangsTeilnahme> teilnahmen = lerw.getLehrgangsteilnahmen().getValue();
        int count = 0;
        if(teilnahmen != null)
        {
            for (int i = 0; i < teilnahmen.size(); i++)
            {
                LehrgangsTeilnahme lt = teilnahmen.get(i);
                if(lt.getLehrgang().isInGroup(gruppe) && lt.getBestanden().isTrue())
                {
                    count++;
                }
            }
        }
        return count >= minCount;
    }

    public String getGruppe()
    {
        return gruppe;
    }

    public void setGroup(String group)
    {
        this.gruppe = group;
    }

    /**
     * Refers to no single course, so it adds nothing to the chain and the walk ends here.
     */
    public void checkForCycle(List kette)
    {
    }

    public int getMinCount()
    {
        return minCount;
    }

    public void setMinCount(int minCount)
    {
        this.minCount = minCount;
    }
}
