/*
 * Models one club member as a container of validateable field objects (strings, dates, an integer
 * and several option types) plus a list of extension containers. The two collector methods hand
 * these objects and extensions to the inherited collecting logic. addDefaultPlausibilities
 * attaches checks to the same objects and then asks each extension for its own. delete clears the
 * objects and marks the member deleted. equals and hashCode use only the generated GUID, while
 * compareTo orders by last name and then first name. The transient extension list must be loaded
 * before getErweiterung is used.
 */
package de.bramezo.verein;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VString;
import de.bramezo.validation.plausibilities.DateVsDatePlausibility;
import de.bramezo.validation.plausibilities.DateVsDatePlausibility.Type;
import de.bramezo.validation.plausibilities.MinLengthPlausibility;
import de.bramezo.validation.plausibilities.NotNullPlausibility;
import de.bramezo.validation.plausibilities.TrimPlausibility;
import de.bramezo.verein.objects.VFamilienstand;
import de.bramezo.verein.objects.VFunktion;
import de.bramezo.verein.objects.VGeschlecht;
import de.bramezo.verein.objects.VGruppe;
import de.bramezo.verein.objects.VStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Mitglied extends AbstractValidateableObjectContainer implements Comparable<Mitglied>
{
    private static final long serialVersionUID = -7593796795587062047L;

    /**
     * A new GUID is created for every instance. equals and hashCode use only this value, so two
     * members with identical field contents but different GUIDs are unequal. It is not among the
     * objects delete clears.
     */
    private GUID id = new GUID();

    private VString vorname = new VString(100, "");
    
    private VString nachname = new VString(100, "");
    
    private VString geburtsname = new VString(100, "");
    
    private VString title = new VString(20, "");
    
    private VString geburtsort = new VString(100, "");
    
    private VDate geburtsdatum = new VDate();
    
    private VDate hochzeitsdatum = new VDate();
    
    private VDate eintrittsdatum = new VDate();

    private VDate austrittsdatum = new VDate();

    private VDate verstorbenAm = new VDate();

    private VDate klasseB = new VDate();
    private VDate klasseBE = new VDate();
    private VDate klasseC = new VDate();
    private VDate klasseC1 = new VDate();
    private VDate klasseCE = new VDate();
    private VDate klasseFeuerwehr = new VDate();
    private VDate fuehrerscheinAblauf = new VDate();
    private VString fuehrerscheinNummer = new VString(20, "");
    private VString fuehrerscheinBehoerde = new VString(50, "");
    
    private VDate uebernahme = new VDate();
    
    private VString strasse = new VString(200, "");
    
    private VString plz = new VString(10, "");
    
    private VString ort = new VString(100, "");

    private VString land = new VString(30, "");
    
    private VString telefon = new VString(50, "");
    
    private VString mobilTelefon = new VString(50, "");
    
    private VString telefonDienstlich = new VString(50, "");
    
    private VString fax = new VString(50, "");
    
    private VString faxDienstlich = new VString(50, "");
    
    private VString email = new VString(200, "");
    
    private VString mitgliedsnummer = new VString(10, "");
    
    private VString geraetenummer = new VString(10, "");
    
    private VString beruf = new VString(100, "");
    
    private VString zusatzadresse = new VString(100, "");
    
    private VString kommentar = new VString(1000, "");
    
    private VGeschlecht geschlecht = new VGeschlecht();

    private VStatus status = new VStatus();
    
    private VGruppe gruppe = new VGruppe();
    
    private VFunktion funktion1 = new VFunktion();
    
    private VFunktion funktion2 = new VFunktion();
    
    private VDate letzteWahlFunktion1 = new VDate();
    
    private VDate letzteWahlFunktion2 = new VDate();

    private VDate eintrittHeimatVerein = new VDate();
    private VDate austrittHeimatVerein = new VDate();
    
    private VInteger anrechenbareMonate = new VInteger(0, 1000);

    private VString nameHeimatVerein = new VString(100, "");
    
    private VFamilienstand familienstand = new VFamilienstand();
    
    /**
     * The list is transient, so after default Java deserialization it is null rather than empty.
     * getValidateableObjectContainersForCollector guards against null. getErweiterung throws
     * IllegalStateException for both null and empty.
     */
    private transient List<MitgliedsErweiterung> erweiterungen = new ArrayList<>();

    /**
     * Löscht oder anonymisiert die Daten eines Mitglieds
     * @param keepName - wenn true, bleibt der Name des Mitglieds erhalten, wenn false, so wird
     * auch der Name gelöscht.
     */
    public void delete(boolean keepName)
    {
    	// Every object from the inherited getValidateableObjects() is a candidate for clearing.
    	// The GUID is not a validateable object, so it survives.
    	List<ValidateableObject<?>> vobjects = getValidateableObjects();
    	for(int i = 0; i < vobjects.size(); i++)
    	{
    		ValidateableObject<?> vobj = vobjects.get(i);
    		// With keepName true, only the first-name and last-name objects are skipped, compared
    		// by identity. With keepName false, every object is set to null. Title and birth name
    		// are cleared in both cases.
    		if((keepName && (vobj != getVorname() && vobj != getNachname())) || !keepName)
    		{
    			vobj.setValue(null);
    		}
    	}
    	// The flag is set after clearing, so getName returns the localized deleted text instead of
    	// the now null values.
    	setDeleted(true);
    }
    
    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        // Extensions are appended after the inherited containers. The loop condition re-checks for
        // null, so a deserialized member without a list still returns the inherited result
        // unchanged.
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        for(int i = 0; erweiterungen != null && i < erweiterungen.size(); i++)
        {
            list.add(erweiterungen.get(i));
        }
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        // Each field must be added here by hand; a field missing from this list is not part of
        // what the collector gathers. The GUID and the extension list are not included, because
        // extensions reach the collector through the container method above.
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(vorname);
        list.add(nachname);
        list.add(geburtsname);
        list.add(title);
        list.add(geburtsort);
        list.add(geburtsdatum);
        list.add(hochzeitsdatum);
        list.add(eintrittsdatum);
        list.add(austrittsdatum);
        list.add(verstorbenAm);
        
        list.add(klasseB);
        list.add(klasseBE);
        list.add(klasseC);
        list.add(klasseC1);
        list.add(klasseCE);
        list.add(klasseFeuerwehr);
        list.add(fuehrerscheinAblauf);
        list.add(fuehrerscheinNummer);
        list.add(fuehrerscheinBehoerde);

        list.add(uebernahme);
        
        list.add(strasse);
        list.add(plz);
        list.add(ort);
        list.add(land);
        
        list.add(telefon);
        list.add(mobilTelefon);
        list.add(telefonDienstlich);
        list.add(fax);
        list.add(faxDienstlich);
        list.add(email);
        list.add(mitgliedsnummer);
        list.add(geraetenummer);
        list.add(beruf);
        list.add(zusatzadresse);
        list.add(kommentar);
        list.add(geschlecht);
        list.add(status);
        list.add(gruppe);
        list.add(funktion1);
        list.add(funktion2);
        list.add(letzteWahlFunktion1);
        list.add(letzteWahlFunktion2);
        list.add(familienstand);
        list.add(eintrittHeimatVerein);
        list.add(austrittHeimatVerein);
        list.add(anrechenbareMonate);
        list.add(nameHeimatVerein);
        return list;
    }

    @Override
    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
        
        new MinLengthPlausibility(vorname, 2, Localize.getString("vorname.minlength.text"));
        new MinLengthPlausibility(nachname, 2, Localize.getString("nachname.minlength.text"));
        new TrimPlausibility(nachname, Localize.getString("nachname.leerzeichen.text"));
        new TrimPlausibility(vorname, Localize.getString("vorname.leerzeichen.text"));
        new NotNullPlausibility(geburtsdatum, Localize.getString("geburtsdatum.null.text"));
        new NotNullPlausibility(status, Localize.getString("status.null.text"));
        // This is the reference for the lower bound on entry and birth dates. Only year, month (0
        // is January) and day are set, so hour, minute and second keep the time at which the
        // calendar was created. The result is January 1, 1900 at the current clock time.
        GregorianCalendar ref = new GregorianCalendar();
        ref.set(GregorianCalendar.YEAR, 1900);
        ref.set(GregorianCalendar.MONTH, 0);
        ref.set(GregorianCalendar.DAY_OF_MONTH, 1);
        Date neunzehnHundert = ref.getTime();
        // The date is captured once, so every future-date check added here compares against the
        // moment this method ran, not the moment of a later validation.
        Date today = new Date();
        // The birth date is the only date compared with BEFORE_EQUAL and without the extra true
        // argument the other date checks pass. It also carries the NotNullPlausibility above.
        new DateVsDatePlausibility(geburtsdatum, today, Type.BEFORE_EQUAL, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(hochzeitsdatum, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(eintrittsdatum, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(austrittsdatum, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(verstorbenAm, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(letzteWahlFunktion1, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(letzteWahlFunktion2, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseB, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseBE, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseC, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseC1, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseCE, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        new DateVsDatePlausibility(klasseFeuerwehr, today, Type.BEFORE, true, Localize.getString("date.future.text"));

        new DateVsDatePlausibility(uebernahme, today, Type.BEFORE, true, Localize.getString("date.future.text"));
        
        /* Warnung über Ablauf des Führerscheins */
        new DateVsDatePlausibility(fuehrerscheinAblauf, today, Type.AFTER, true, Localize.getString("fuehrerschein.abgelaufen.text"), ValidationResultType.WARNING);
        // Of the home-club dates, only the entry date gets a future-date check.
        // austrittHeimatVerein, nameHeimatVerein and anrechenbareMonate receive no plausibility in
        // this method.
        new DateVsDatePlausibility(eintrittHeimatVerein, today, Type.BEFORE, true, Localize.getString("date.future.text"));

        // Each of these pairs compares the birth date with a later life event using BEFORE and the
        // ERROR result type. All five share one message key.
        new DateVsDatePlausibility(geburtsdatum, hochzeitsdatum, Type.BEFORE, true, Localize.getString("date.beforeBirth.text"), ValidationResultType.ERROR);
        new DateVsDatePlausibility(geburtsdatum, verstorbenAm, Type.BEFORE, true, Localize.getString("date.beforeBirth.text"), ValidationResultType.ERROR);
        new DateVsDatePlausibility(geburtsdatum, eintrittsdatum, Type.BEFORE, true, Localize.getString("date.beforeBirth.text"), ValidationResultType.ERROR);
        new DateVsDatePlausibility(geburtsdatum, austrittsdatum, Type.BEFORE, true, Localize.getString("date.beforeBirth.text"), ValidationResultType.ERROR);
        new DateVsDatePlausibility(geburtsdatum, uebernahme, Type.BEFORE, true, Localize.getString("date.beforeBirth.text"), ValidationResultType.ERROR);
        // The election dates for both functions are compared with the entry date rather than the
        // birth date, under their own message key.
        new DateVsDatePlausibility(eintrittsdatum, letzteWahlFunktion1, Type.BEFORE, true, Localize.getString("date.beforeEintritt.text"), ValidationResultType.ERROR);
        new DateVsDatePlausibility(eintrittsdatum, letzteWahlFunktion2, Type.BEFORE, true, Localize.getString("date.beforeEintritt.text"), ValidationResultType.ERROR);

        // Entry and birth date are checked with AFTER against the 1900 reference built above,
        // under the date.past message key.
        new DateVsDatePlausibility(eintrittsdatum, neunzehnHundert, Type.AFTER, true, Localize.getString("date.past.text"));
        new DateVsDatePlausibility(geburtsdatum, neunzehnHundert, Type.AFTER, true, Localize.getString("date.past.text"));
        // Extensions add their plausibilities after the member's own. getErweiterungen() returns
        // the field directly, so the list must not be null when this runs.
        for(int i = 0; i < getErweiterungen().size(); i++)
        {
            erweiterungen.get(i).addDefaultPlausibilities();
        }
        
    }

    @Override
    public boolean equals(Object obj)
    {
        // The identity check comes first. Otherwise only another Mitglied with an equal GUID
        // counts as equal, and any other object, including null, gives false.
        if(this == obj)return true;
        if(obj instanceof Mitglied)
        {
            Mitglied value = (Mitglied) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same GUID as equals, which keeps the two consistent for hash-based
        // collections.
        return getId().hashCode();
    }

    public GUID getId()
    {
        return id;
    }

    public VString getVorname()
    {
        return vorname;
    }

    public VString getNachname()
    {
        return nachname;
    }

    public String getName()
    {
        // This check comes first, so a deleted member never shows its stored names, even when
        // delete(true) kept them.
        if(isDeleted())
        {
            return Localize.getString("Mitglied.deleted.text");
        }
        // First and last name are joined with one space, and the title is prefixed only when
        // isNotEmpty() holds. For example, title T, first name V and last name N give "T V N", and
        // an empty title gives just "V N".
        String name = getVorname().getValue() + " " + getNachname().getValue();
        if(getTitle().isNotEmpty())
        {
            name = getTitle().getValue() + " " + name;
        }
        return name;
    }

    public <X extends MitgliedsErweiterung> X getErweiterung(Class<X> clazz)
    {
        X erweiterung = null;
        // An unloaded (null) list and an empty list are both treated as not loaded.
        if(erweiterungen == null || erweiterungen.size() == 0)
        {
            throw new IllegalStateException("Erweiterungen sind nicht geladen");
        }
        for(int i = 0; i < erweiterungen.size(); i++)
        {
            MitgliedsErweiterung erw = erweiterungen.get(i);
            // The test is exact class equality, so an instance of a subclass of clazz does not
            // match. If several extensions match, the loop keeps going and the last one wins; null
            // is returned when none matches.
            if(erw.getClass().equals(clazz))
            {
                // The unchecked cast is covered by the class equality test just above.
                erweiterung = (X) erw;
            }
        }
        return erweiterung;
    }

    public VDate getGeburtsdatum()
    {
        return geburtsdatum;
    }

    public VDate getEintrittsdatum()
    {
        return eintrittsdatum;
    }

    public VDate getAustrittsdatum()
    {
        return austrittsdatum;
    }

    public VString getStrasse()
    {
        return strasse;
    }

    public VString getPlz()
    {
        return plz;
    }

    public VString getOrt()
    {
        return ort;
    }

    public VString getGeburtsort()
    {
        return geburtsort;
    }

    public VDate getHochzeitsdatum()
    {
        return hochzeitsdatum;
    }

    public VString getTelefon()
    {
        return telefon;
    }

    public VString getMobilTelefon()
    {
        return mobilTelefon;
    }

    public VString getTelefonDienstlich()
    {
        return telefonDienstlich;
    }

    public VString getFax()
    {
        return fax;
    }

    public VString getEmail()
    {
        return email;
    }

    public VString getMitgliedsnummer()
    {
        return mitgliedsnummer;
    }

    public VString getBeruf()
    {
        return beruf;
    }

    public VGeschlecht getGeschlecht()
    {
        return geschlecht;
    }

    public VFamilienstand getFamilienstand()
    {
        return familienstand;
    }

    public List<MitgliedsErweiterung> getErweiterungen()
    {
        return erweiterungen;
    }

    public VString getGeraetenummer()
    {
        return geraetenummer;
    }

    @Override
    public String toString()
    {
        // The result is first and last name followed by the GUID in parentheses, which tells apart
        // members who share a name.
        return "" + getVorname().getValue() + " " + getNachname().getValue() + " (" + getId().toString() + ")";
    }

    public VString getZusatzadresse()
    {
        return zusatzadresse;
    }

    public VString getFaxDienstlich()
    {
        return faxDienstlich;
    }

    public VDate getVerstorbenAm()
    {
        return verstorbenAm;
    }

    public VString getKommentar()
    {
        return kommentar;
    }
    public VStatus getStatus()
    {
        return status;
    }
    public VGruppe getGruppe()
    {
        return gruppe;
    }
    public VDate getKlasseB()
    {
        return klasseB;
    }
    public VDate getKlasseBE()
    {
        return klasseBE;
    }
    public VDate getKlasseC()
    {
        return klasseC;
    }
    public VDate getKlasseC1()
    {
        return klasseC1;
    }
    public VDate getKlasseCE()
    {
        return klasseCE;
    }
    public VDate getKlasseFeuerwehr()
    {
        return klasseFeuerwehr;
    }
    public VDate getFuehrerscheinAblauf()
    {
        return fuehrerscheinAblauf;
    }
    public VDate getUebernahme()
    {
        return uebernahme;
    }

    public VString getTitle()
    {
        return title;
    }

    public VFunktion getFunktion1()
    {
        return funktion1;
    }

    public VFunktion getFunktion2()
    {
        return funktion2;
    }

    public VDate getLetzteWahlFunktion1()
    {
        return letzteWahlFunktion1;
    }

    public VDate getLetzteWahlFunktion2()
    {
        return letzteWahlFunktion2;
    }

    @Override
    public int compareTo(Mitglied o)
    {
        // Last and first name are joined without a separator and compared with String.compareTo,
        // which is case-sensitive and goes by character code. For example, "Ab"+"c" gives "Abc"
        // and "A"+"bd" gives "Abd", so the first sorts before the second. Two different members
        // with the same names compare as 0 even though equals, which uses only the GUID, says they
        // differ.
        String name = getNachname().getValue() + getVorname().getValue();
        String oname = o.getNachname().getValue() + o.getVorname().getValue();
        return name.compareTo(oname);
    }

    public VString getFuehrerscheinNummer()
    {
        return fuehrerscheinNummer;
    }

    public VString getFuehrerscheinBehoerde()
    {
        return fuehrerscheinBehoerde;
    }

    public VDate getEintrittHeimatVerein()
    {
        return eintrittHeimatVerein;
    }

    public VString getNameHeimatVerein()
    {
        return nameHeimatVerein;
    }

    public VDate getAustrittHeimatVerein()
    {
        return austrittHeimatVerein;
    }

    public VInteger getAnrechenbareMonate()
    {
        return anrechenbareMonate;
    }

    public VString getGeburtsname()
    {
        return geburtsname;
    }

    public VString getLand()
    {
        return land;
    }
}
