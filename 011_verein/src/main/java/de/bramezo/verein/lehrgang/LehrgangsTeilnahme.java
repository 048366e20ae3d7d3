/*
 * Records one member's attendance of a Lehrgang, with a date, a grade and a passed flag, linked
 * back to the owning LehrgangsErweiterung. Its default plausibilities check the date against today
 * and against the member's birth date, which is reached through the erweiterung. That link must
 * therefore be set before addDefaultPlausibilities runs.
 */
package de.bramezo.verein.lehrgang;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VDouble;
import de.bramezo.validation.plausibilities.DateVsDatePlausibility;
import de.bramezo.verein.Localize;

import java.util.GregorianCalendar;
import java.util.List;

public class LehrgangsTeilnahme extends AbstractValidateableObjectContainer
{
    private GUID id = new GUID();
    private VDate datum = new VDate();
    private VDouble note = new VDouble();
    private VBoolean bestanden = new VBoolean();

    @ExcludeFromCollectingValidateables
    private LehrgangsErweiterung erweiterung;
    @ExcludeFromCollectingValidateables
    private Lehrgang lehrgang;

    public VDate getDatum()
    {
        return datum;
    }

    /**
     * Checks datum against today with BEFORE and against the birth date with AFTER. "today" is the
     * moment this method runs. The birth date is read through erweiterung.getMitglied(), so a null
     * erweiterung fails here with a NullPointerException.
     */
    @Override
    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
        GregorianCalendar today = new GregorianCalendar();
        new DateVsDatePlausibility(datum, today.getTime(), DateVsDatePlausibility.Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(datum, erweiterung.getMitglied().getGeburtsdatum().getValue(), DateVsDatePlausibility.Type.AFTER, true, Localize.getString("date.beforeBirth.text"));
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(datum);
        list.add(note);
        list.add(bestanden);
        return list;
    }

    public VDouble getNote()
    {
        return note;
    }

    public Lehrgang getLehrgang()
    {
        return lehrgang;
    }

    /**
     * Only stores the reference; LehrgangsErweiterung.getLehrgangsteilnahme looks up entries by
     * this value.
     */
    public void setLehrgang(Lehrgang lehrgang)
    {
        this.lehrgang = lehrgang;
    }

    public VBoolean getBestanden()
    {
        return bestanden;
    }

    public LehrgangsErweiterung getErweiterung()
    {
        return erweiterung;
    }

    public void setErweiterung(LehrgangsErweiterung erweiterung)
    {
        this.erweiterung = erweiterung;
    }
}
