/*
 * Records the award of one rank to a member, with an award date. Its plausibilities check that
 * date against the current moment and against the member's birth date. The birth date is read
 * through the owning DienstgradErweiterung, so the back reference set by DienstgradErweiterung.add
 * must be in place before addDefaultPlausibilities runs. Only the date is handed to the collector.
 */
package de.bramezo.verein.dienstgrad;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.plausibilities.DateVsDatePlausibility;
import de.bramezo.verein.Localize;

import java.util.GregorianCalendar;
import java.util.List;

public class DienstgradVerleihung extends AbstractValidateableObjectContainer
{
    private GUID id = new GUID();
    private VDate datum = new VDate();
    @ExcludeFromCollectingValidateables
    private DienstgradErweiterung erweiterung;
    @ExcludeFromCollectingValidateables
    private Dienstgrad dienstgrad;

    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
        // today.getTime() yields the moment this method runs, which becomes the date the award
        // must precede.
        GregorianCalendar today = new GregorianCalendar();
        new DateVsDatePlausibility(datum, today.getTime(), DateVsDatePlausibility.Type.BEFORE, true,
                Localize.getString("date.future.text"));
        // The chained calls need erweiterung to be set. If it is null, a NullPointerException ends
        // the method after the first plausibility was already created.
        new DateVsDatePlausibility(datum, erweiterung.getMitglied().getGeburtsdatum().getValue(),
                DateVsDatePlausibility.Type.AFTER, true, Localize.getString("date.beforeBirth.text"));
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(datum);
        return list;
    }

    public VDate getDatum()
    {
        return datum;
    }

    public Dienstgrad getDienstgrad()
    {
        return dienstgrad;
    }

    public void setDienstgrad(Dienstgrad dienstgrad)
    {
        this.dienstgrad = dienstgrad;
    }

    public DienstgradErweiterung getErweiterung()
    {
        return erweiterung;
    }

    public void setErweiterung(DienstgradErweiterung erweiterung)
    {
        this.erweiterung = erweiterung;
    }
}
