/*
 * Models one service appointment: its date, start, alarm and end times, target group, service
 * type, participants, equipment and free texts, each held in a validateable wrapper. A validation
 * collector asks for the wrapped fields through getValidateableObjectsForCollector. It asks for
 * nested containers through getValidateableObjectContainersForCollector, which appends any
 * attached DienstErweiterung objects to the inherited list. addDefaultPlausibilities attaches
 * not-null rules to five fields. Extensions are kept in a transient list and fetched by exact
 * class with getErweiterung.
 */
package de.bramezo.verein.dienst;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.objects.VString;
import de.bramezo.validation.objects.VTime;
import de.bramezo.validation.plausibilities.NotNullPlausibility;
import de.bramezo.verein.Localize;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.geraet.Geraet;

import java.util.ArrayList;
import java.util.List;

public class Dienst extends AbstractValidateableObjectContainer
{
    private static final long serialVersionUID = 7625091890713948318L;
    /**
     * Identity is a GUID created together with the object.
     */
    private GUID id = new GUID();
    @ExcludeFromCollectingValidateables
    private VDienstart dienstart = new VDienstart();
    private VDate datum = new VDate();
    @ExcludeFromCollectingValidateables
    private VList<Mitglied> teilnehmer = new VList<Mitglied>();
    @ExcludeFromCollectingValidateables
    private VList<Geraet> geraete = new VList<Geraet>();
    private VTime beginn = new VTime();
    private VTime alarm = new VTime();
    private VTime ende = new VTime();
    private VString sonstigesGeraet = new VString(200, "");
    private VString ablauf = new VString(1000, "");
    private VString leitung = new VString(50, "");
    @ExcludeFromCollectingValidateables
    private VZielgruppe zielgruppe = new VZielgruppe();

    /**
     * Being transient, this list is skipped by Java serialization and can be null afterwards. The
     * collector method then adds nothing, while getErweiterung treats null like an empty list and
     * throws.
     */
    private transient List<DienstErweiterung> erweiterungen = new ArrayList<DienstErweiterung>();
    
    @Override
    public void addDefaultPlausibilities()
    {
        // Only beginn, ende, datum, zielgruppe and dienstart get a not-null rule; alarm, the three
        // texts and both lists get none here. Each rule takes a localized message and is not
        // stored by this method.
        new NotNullPlausibility(beginn, Localize.getString("beginn.notnull.text"));
        new NotNullPlausibility(ende, Localize.getString("ende.notnull.text"));
        new NotNullPlausibility(datum, Localize.getString("datum.notnull.text"));
        new NotNullPlausibility(zielgruppe, Localize.getString("zielgruppe.notnull.text"));
        new NotNullPlausibility(dienstart, Localize.getString("dienstart.notnull.text"));
    }
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        // The null check sits in the loop condition, so a null list leaves the inherited list
        // unchanged.
        for(int i = 0; erweiterungen != null && i < erweiterungen.size(); i++)
        {
            list.add(erweiterungen.get(i));
        }
        return list;
    }
    
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        // All eleven validateable fields are added explicitly, including the four that carry the
        // exclusion annotation.
        list.add(datum);
        list.add(beginn);
        list.add(alarm);
        list.add(ende);
        list.add(sonstigesGeraet);
        list.add(ablauf);
        list.add(leitung);
        list.add(dienstart);
        list.add(zielgruppe);
        list.add(teilnehmer);
        list.add(geraete);
        return list;
    }
    public <X extends DienstErweiterung> X getErweiterung(Class<X> clazz)
    {
        X erweiterung = null;
        // A null or empty list counts as extensions not being loaded and is reported as an
        // exception rather than as a null result.
        if(erweiterungen == null || erweiterungen.size() == 0)
            throw new IllegalStateException("Erweiterungen sind nicht geladen");
        for (int i = 0; i < erweiterungen.size(); i++)
        {
            DienstErweiterung erw = erweiterungen.get(i);
            // Matches the exact runtime class, so a subclass of clazz is not found. The loop has
            // no break, so with several matches the last one wins, and with none null is returned.
            if(erw.getClass().equals(clazz))
                erweiterung = (X)erw;
        }
        return erweiterung;
    }

    public VDienstart getDienstart()
    {
        return dienstart;
    }

    public VDate getDatum()
    {
        return datum;
    }

    public GUID getId()
    {
        return id;
    }

    public VList<Mitglied> getTeilnehmer()
    {
        return teilnehmer;
    }

    public VList<Geraet> getGeraete()
    {
        return geraete;
    }

    public VZielgruppe getZielgruppe()
    {
        return zielgruppe;
    }

    public VTime getBeginn()
    {
        return beginn;
    }

    public VTime getAlarm()
    {
        return alarm;
    }

    public VTime getEnde()
    {
        return ende;
    }

    public VString getSonstigesGeraet()
    {
        return sonstigesGeraet;
    }

    public VString getAblauf()
    {
        return ablauf;
    }

    public VString getLeitung()
    {
        return leitung;
    }
    
    public List<DienstErweiterung> getErweiterungen()
    {
        return erweiterungen;
    }
    
    public String toString()
    {
        // Shows only the date value, so two services on the same day print alike.
        return "Dienst: "+getDatum().getValue();
    }
}
