/*
 * Extension of a Geraet that keeps its list of tests and answers, for each test type, which test
 * came last and when the next one is due. getNextProbe asks getLastProbe for the latest matching
 * test and adds the type's interval in months to its date. It falls back to the device's purchase
 * date when no test is found. Both methods need the owning Geraet to be set.
 */
package de.bramezo.verein.geraet;

import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PruefungsErweiterung extends GeraeteErweiterung
{
    private static final long serialVersionUID = 1098250397977814369L;

    private VList<Pruefung> pruefungen = new VList<Pruefung>();

    @Override
    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector( boolean recursive )
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(pruefungen);
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(pruefungen);
        return list;
    }

    public VList<Pruefung> getPruefungen()
    {
        return pruefungen;
    }

    /**
     * With an interval of 12 the result is one calendar year after the base date; with 0 it equals
     * the base date. The purchase date is used only when no test is found, so a last test without
     * termin also gives null. Null also results when the purchase date is empty.
     */
    public Date getNextProbe( PruefungsTyp pt )
    {
        Pruefung last = getLastProbe(pt);
        Calendar cal = new GregorianCalendar();
        Date date = null;
        if(last == null)
        {
            if(getGeraet().getBeschaffung() != null)
            {
                date = getGeraet().getBeschaffung().getValue();
            }
        }
        else
        {
            date = last.getTermin().getValue();
        }
        if(date != null)
        {
            cal.setTime(date);
            cal.add(Calendar.MONTH, pt.getInterval().getValue());
            date = cal.getTime();
        }
        return date;
    }

    public Pruefung getLastProbe( PruefungsTyp probetype )
    {
        // A type not assigned to the device yields null, so getNextProbe then counts from the
        // purchase date.
        if(!getGeraet().getPruefungsTypen().contains(probetype))
        {
            return null;
        }
        VList<Pruefung> v = getPruefungen();
        Pruefung last = null;
        // The first matching test is taken as is. A later match replaces it only if that match has
        // a termin and the current one has none or an earlier one. For A without termin, B on day
        // t1, and C and D both on a later day t2: B replaces A, C replaces B, and D does not
        // replace C because it is not strictly after, so equal dates keep the earlier list entry.
        for(int i = 0;i < v.size();i++)
        {
            Pruefung probe = v.get(i);
            if(probe.getPruefungsTyp().isNotNull() && probe.getPruefungsTyp().getValue().equals(probetype))
            {
                if(last != null)
                {
                    if(probe.getTermin().isNotNull())
                    {
                        if(last.getTermin().isNull() || probe.getTermin().getValue().after(last.getTermin().getValue()))
                        {
                            last = probe;
                        }
                    }
                }
                else
                {
                    last = probe;
                }
            }
        }
        return last;
    }

    @Override
    public void newIdentity()
    {
        super.newIdentity();
        // The tests are dropped, so the instance carries no tests under its new id.
        pruefungen.clear();
    }
}
