/*
 * Member extension that keeps a list of LehrgangsTeilnahme entries and finds the entry for a given
 * Lehrgang. The list is reported to the validation collector both as a container and as a value.
 * Entries should be added through add, which also sets each entry's back-reference.
 * LehrgangsTeilnahme needs that reference to build its date checks.
 */
package de.bramezo.verein.lehrgang;

import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.MitgliedsErweiterung;

import java.util.List;

public class LehrgangsErweiterung extends MitgliedsErweiterung
{
    private VList<LehrgangsTeilnahme> lehrgangsteilnahmen = new VList<LehrgangsTeilnahme>();

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(lehrgangsteilnahmen);
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(lehrgangsteilnahmen);
        return list;
    }

    public VList<LehrgangsTeilnahme> getLehrgangsteilnahmen()
    {
        return lehrgangsteilnahmen;
    }

    /**
     * Scans the list in order and returns the first entry whose Lehrgang matches, or null when the
     * member has no entry for that course.
     */
    public LehrgangsTeilnahme getLehrgangsteilnahme(Lehrgang lehrgang)
    {
        LehrgangsTeilnahme lt = null;
        for (int i = 0; i < lehrgangsteilnahmen.size(); i++)
        {
            LehrgangsTeilnahme ltt = lehrgangsteilnahmen.get(i);
            if(Utilities.equals(ltt.getLehrgang(), lehrgang) == true)
            {
                lt = ltt;
                break;
            }
        }
        return lt;
    }

    public void add(LehrgangsTeilnahme teilnahme)
    {
        lehrgangsteilnahmen.add(teilnahme);
        teilnahme.setErweiterung(this);
    }
}
