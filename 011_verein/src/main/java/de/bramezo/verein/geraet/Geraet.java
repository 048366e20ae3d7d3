/*
 * Models one piece of equipment: descriptive fields in validateable wrappers, the list of test
 * types that apply to it, and extension objects such as PruefungsErweiterung attached to it.
 * Identity rests on the GUID alone, which equals and hashCode use, while compareTo orders by the
 * bezeichnung text. The collector methods hand every wrapper, the test type list and each loaded
 * extension to validation. newIdentity gives the instance and its extensions new ids and clears
 * the member, issue date and inventory number.
 */
package de.bramezo.verein.geraet;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VDouble;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.objects.VString;
import de.bramezo.validation.plausibilities.NotNullPlausibility;
import de.bramezo.verein.Localize;
import de.bramezo.verein.VMitglied;

import java.util.ArrayList;
import java.util.List;

public class Geraet extends AbstractValidateableObjectContainer implements Comparable<Geraet>
{
    private static final long serialVersionUID = 7292470434956683107L;

    /**
     * Kept out of annotation-based collection, but added explicitly at the end of
     * getValidateableObjectsForCollector.
     */
    @ExcludeFromCollectingValidateables
    private VMitglied mitglied = new VMitglied();

    private GUID id = new GUID();
    private VString bezeichnung = new VString(50, "");
    private VString typ = new VString(50, "");
    private VDate beschaffung = new VDate();
    private VString groesse = new VString(50, "");
    private VString inventarnummer = new VString(30, "");
    private VString hersteller = new VString(50, "");
    private VString lieferant = new VString(50, "");
    private VString menge = new VString(10, "");
    private VDouble preis = new VDouble();
    private VDouble monatlich = new VDouble();
    private VDate ausgabedatum = new VDate();
    private VDate herstellungsdatum = new VDate();
    private VDate ausmusterung = new VDate();
    private VInteger lebensdauer = new VInteger();
    private VString seriennummer = new VString(30, "");
    private VString ablageort = new VString(50, "");
    private VString kommentar = new VString(5000, "");

    /**
     * Test types assigned to this device; PruefungsErweiterung.getLastProbe returns null for any
     * type not contained here.
     */
    private VList<PruefungsTyp> pruefungsTypen = new VList<PruefungsTyp>();

    /**
     * Being transient, the extensions are left out of Java serialization; the methods below check
     * the list for null before use.
     */
    private transient List<GeraeteErweiterung> erweiterungen = new ArrayList<GeraeteErweiterung>();

    /**
     * Shows class name and GUID rather than the bezeichnung, so two devices with the same name
     * still print differently.
     */
    public String toString()
    {
        return getClass().getName() + ": " + getId();
    }

    public void addDefaultPlausibilities()
    {
        // The plausibility is created but not stored; any link to bezeichnung comes from its
        // constructor.
        new NotNullPlausibility(bezeichnung, Localize.getString("bezeichnung.notnull.text"));
    }

    /**
     * Adds the test type list and every loaded extension as nested containers, so validation also
     * reaches the extensions' fields, including the tests a PruefungsErweiterung holds.
     */
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector( boolean recursive )
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(pruefungsTypen);
        if(erweiterungen != null)
        {
            for(int i = 0;erweiterungen != null && i < erweiterungen.size();i++)
            {
                list.add(erweiterungen.get(i));
            }
        }
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(pruefungsTypen);
        list.add(kommentar);
        list.add(ablageort);
        list.add(seriennummer);
        list.add(lebensdauer);
        list.add(ausmusterung);
        list.add(herstellungsdatum);
        list.add(ausgabedatum);
        list.add(monatlich);
        list.add(preis);
        list.add(menge);
        list.add(lieferant);
        list.add(hersteller);
        list.add(inventarnummer);
        list.add(groesse);
        list.add(beschaffung);
        list.add(typ);
        list.add(bezeichnung);
        list.add(mitglied);
        return list;
    }

    public List<GeraeteErweiterung> getErweiterungen()
    {
        return erweiterungen;
    }

    /**
     * Returns the extension whose runtime class equals clazz exactly, so a subclass of clazz does
     * not match. Throws IllegalStateException when the list is null or empty and returns null when
     * nothing matches. If several entries match, the last one in the list wins because the loop
     * does not stop early.
     */
    public <X extends GeraeteErweiterung> X getErweiterung( Class<X> clazz )
    {
        X erweiterung = null;
        if(erweiterungen == null || erweiterungen.size() == 0)
        {
            throw new IllegalStateException("Erweiterungen sind nicht geladen");
        }
        for(int i = 0;i < erweiterungen.size();i++)
        {
            GeraeteErweiterung erw = erweiterungen.get(i);
            if(erw.getClass().equals(clazz))
            {
                erweiterung = (X) erw;
            }
        }
        return erweiterung;
    }

    public VString getBezeichnung()
    {
        return bezeichnung;
    }

    public VString getTyp()
    {
        return typ;
    }

    public VString getGroesse()
    {
        return groesse;
    }

    public VMitglied getMitglied()
    {
        return mitglied;
    }

    public GUID getId()
    {
        return id;
    }

    public VString getInventarnummer()
    {
        return inventarnummer;
    }

    public VString getHersteller()
    {
        return hersteller;
    }

    public VString getLieferant()
    {
        return lieferant;
    }

    public VString getMenge()
    {
        return menge;
    }

    public VString getSeriennummer()
    {
        return seriennummer;
    }

    public VDate getBeschaffung()
    {
        return beschaffung;
    }

    public VDouble getPreis()
    {
        return preis;
    }

    public VDouble getMonatlich()
    {
        return monatlich;
    }

    public VDate getAusgabedatum()
    {
        return ausgabedatum;
    }

    public VDate getHerstellungsdatum()
    {
        return herstellungsdatum;
    }

    public VDate getAusmusterung()
    {
        return ausmusterung;
    }

    public VInteger getLebensdauer()
    {
        return lebensdauer;
    }

    public VString getAblageort()
    {
        return ablageort;
    }

    public VString getKommentar()
    {
        return kommentar;
    }

    /**
     * Only the GUID decides equality, so instances with different field values are equal when
     * their ids match. newIdentity replaces the id, so an instance held in a hash-based collection
     * at that moment can no longer be found by it.
     */
    @Override
    public boolean equals( Object obj )
    {
        if(this == obj)
        {
            return true;
        }
        if(obj instanceof Geraet)
        {
            Geraet value = (Geraet) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return getId().hashCode();
    }

    public VList<PruefungsTyp> getPruefungsTypen()
    {
        return pruefungsTypen;
    }

    /**
     * Orders by bezeichnung with null treated as the empty string, so unnamed devices sort first.
     * String.compareTo is case-sensitive: "Zelt" sorts before "anker" because 'Z' (90) is below
     * 'a' (97).
     */
    public int compareTo( Geraet o )
    {
        String s1 = getBezeichnung().getValue();
        if(s1 == null)
        {
            s1 = "";
        }
        String s2 = o.getBezeichnung().getValue();
        if(s2 == null)
        {
            s2 = "";
        }
        return s1.compareTo(s2);
    }

    /**
     * Keeps every other descriptive field and the test types. Each extension also gets a new id,
     * and a PruefungsErweiterung additionally drops its tests in its own override.
     */
    public void newIdentity()
    {
        id = new GUID();
        if(erweiterungen != null)
        {
            for(GeraeteErweiterung erw : getErweiterungen())
            {
                erw.newIdentity();
            }
        }
        mitglied.setValue(null);
        ausgabedatum.setValue(null);
        inventarnummer.setValue(null);
    }
}
