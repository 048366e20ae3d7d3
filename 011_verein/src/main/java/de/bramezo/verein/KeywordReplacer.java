/*
 * Turns template keywords into display text for club members, equipment items and duty records,
 * and falls back to club-wide data. replace upper-cases the keyword and sends it to the resolver
 * for the object's runtime type. Any keyword left unresolved, meaning null, is then tried against
 * the club record. That record is loaded lazily through a transaction tied to the interactive
 * user's authentication context and cached in the verein field for later calls. The resolvers
 * return null for keys they do not know, and list-valued keys are joined with separators whose
 * trailing copy is cut off. Three of the four resolvers catch their own exceptions and return
 * whatever string they had built up to that point.
 */
package de.bramezo.verein;

import de.bramezo.application.keywords.AbstractKeywordReplacer;
import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.util.Time;
import de.bramezo.validation.objects.VDate;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.banking.BeitragsErweiterung;
import de.bramezo.verein.banking.Zahlweise;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.objects.Geschlecht;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class KeywordReplacer extends AbstractKeywordReplacer
{
    /**
     * Shared by replace and the member GERAETE lookup to report failures from transaction rollback
     * and from queries.
     */
    private static final Log LOG = Log.getLogger(KeywordReplacer.class);
    /**
     * Caches the club resolved for the interactive user. It stays null until the first fallback
     * lookup, and it stays null after a failed load, so the next fallback tries the load again.
     */
    private Verein verein;

    /**
     * Resolution always runs in two steps: first the object-specific keys, then the club keys. A
     * key such as VEREINSNAME therefore resolves for any object. A per-type key whose guard fails,
     * such as AUSGEGEBEN_AN on an unassigned device, also ends up in the club lookup.
     */
    @Override
    public String replace(String keyword, Object object)
    {
        String string = null;
        // Every resolver compares against upper-case literals, so this makes keyword matching
        // case-insensitive. A null keyword throws here before any dispatch happens.
        keyword = keyword.toUpperCase();
        // instanceof is false for null and for unrelated types, so such objects get no per-type
        // lookup and go straight to the club keys.
        if(object instanceof Mitglied)
            string = getMitgliedsString(keyword, (Mitglied) object);
        else if(object instanceof Geraet)
            string = getDeviceString(keyword, (Geraet) object);
        else if(object instanceof Dienst)
            string = getDienstString(keyword, (Dienst) object);
        // Keywords not resolved by the object fall back to the club's data
        if(string == null)
        {
            // The club is loaded at most once per instance when the load succeeds. Later fallbacks
            // reuse the cached value.
            if(verein == null)
            {
                try
                {
                    verein = getVerein();
                }
                catch (PersistenceException e)
                {
                    // getVerein may fail after it has started its transaction. Rolling back here
                    // stops that transaction from being left open. A rollback failure is logged
                    // separately before the original error, and verein stays null.
                    try
                    {
                        EntityManager.getDefaultEntityManager().rollbackTransaction();
                    }
                    catch (PersistenceException e1)
                    {
                        LOG.error("", e1);
                    }
                    LOG.error("", e);
                }
            }
            string = getVereinsString(keyword, verein);
        }
        return string;
    }

    /**
     * Every key reads one field of the duty record. The time keys give an empty string when unset,
     * and SONSTIGES_GERAET gives "Keins" when empty. Unlike the other resolvers this method has no
     * try/catch, so an exception here leaves replace without being caught.
     */
    public String getDienstString(String key, Dienst dienst)
    {
        String string = null;
        if (key.equals("VOM"))
        {
            string = format(dienst.getDatum().getValue());
        }
        else if (key.equals("BEGINN"))
        {
            Time t = dienst.getBeginn().getValue();
            string = t != null ? t.toString() : "";
        }
        else if (key.equals("ALARM"))
        {
            Time t = dienst.getAlarm().getValue();
            string = t != null ? t.toString() : "";
        }
        else if (key.equals("ENDE"))
        {
            Time t = dienst.getEnde().getValue();
            string = t != null ? t.toString() : "";
        }
        else if (key.equals("DIENSTART"))
        {
            if (dienst.getDienstart().isNotNull())
                string = dienst.getDienstart().getValue().getName().getValue();
            else
                string = "";
        }
        else if (key.equals("DIENST_FUER"))
        {
            if (dienst.getZielgruppe().isNotNull())
                string = dienst.getZielgruppe().getValue().getName().getValue();
            else
                string = "";
        }
        else if(key.equals("EINSATZLEITER"))
        {
            string = dienst.getLeitung().getValue();
        }
        else if(key.equals("GERAETE"))
        {
            // Starting from "" means this key always resolves, even with no devices, and so never
            // falls through to the club lookup.
            string = "";
            List<Geraet> v = dienst.getGeraete().getValue();
            if (v != null)
            {
                for (int i = 0; i < v.size(); i++)
                {
                    Geraet g = v.get(i);
                    string += g.getBezeichnung().getValue() + ", ";
                }
                // Each device name is followed by ", ", so the last two characters are removed.
                // For example, names A and B build "A, B, " (6 characters), which becomes "A, B".
                // An empty list keeps "" because its length is not above 2.
                if (string.length() > 2)
                    string = string.substring(0, string.length() - 2);
            }
        }
        else if(key.equals("TEILNEHMER"))
        {
            string = "";
            List<Mitglied> v = dienst.getTeilnehmer().getValue();
            if (v != null)
            {
                for (int i = 0; i < v.size(); i++)
                {
                    Mitglied teilnehmer = v.get(i);
                    string += teilnehmer.getName() + ", ";
                }
                // Same trimming as for devices. One participant N builds "N, ", which becomes "N".
                if (string.length() > 2)
                    string = string.substring(0, string.length() - 2);
            }
        }
        else if(key.equals("SONSTIGES_GERAET"))
        {
            string = dienst.getSonstigesGeraet().getValue();
            if (string == null || string.length() == 0)
                string = "Keins";
        }
        else if (key.equals("ABLAUF"))
        {
            string = dienst.getAblauf().getValue();
        }
        return string;
    }

    /**
     * Opens a transaction on the default entity manager, finds the club whose
     * authenticationContext_id matches the interactive user's context id, then closes the
     * transaction. If the query throws, the transaction stays open for the caller to roll back.
     * The condition is built by string concatenation of the context id.
     */
    private Verein getVerein() throws PersistenceException
    {
        Verein verein = null;
        EntityManager em = EntityManager.getDefaultEntityManager();
        em.startTransaction();
        User user = SessionManager.getInstance().getInteractiveUser();
        verein = em.getByCondition(Verein.class, "authenticationContext_id='" + user.getContext().getId() + "'", Integer.MAX_VALUE);
        em.closeTransaction();
        return verein;
    }

    /**
     * V_ keys read the chairperson and S_ keys the secretary, each only when that reference is
     * set. Otherwise the chain falls through and null is returned. Any exception, including one
     * from a null club, is logged at debug level only and yields the value built so far.
     */
    public String getVereinsString(String key, Verein verein)
    {
        String string = null;
        try
        {
            if (key.equals("VEREINSNAME"))
            {
                string = verein.getName().getValue();
            }
            else if (key.equals("V_NAME") && verein.getVorsitzender().isNotNull())
            {
                string = verein.getVorsitzender().getValue().getName();
            }
            else if (key.equals("V_STRASSE") && verein.getVorsitzender().isNotNull())
            {
                string = verein.getVorsitzender().getValue().getStrasse().getValue();
            }
            else if (key.equals("V_PLZ_ORT") && verein.getVorsitzender().isNotNull())
            {
                // Joins postal code and city with one space. For example, "12345" and "X" give
                // "12345 X".
                string = verein.getVorsitzender().getValue().getPlz().getValue() + " " + verein.getVorsitzender().getValue().getOrt().getValue();
            }
            else if (key.equals("V_ORT") && verein.getVorsitzender().isNotNull())
            {
                string = verein.getVorsitzender().getValue().getOrt().getValue();
            }
            else if (key.equals("V_PLZ") && verein.getVorsitzender().isNotNull())
            {
                string = verein.getVorsitzender().getValue().getPlz().getValue();
            }
            else if (key.equals("S_NAME") && verein.getSchriftfuehrer().isNotNull())
            {
                string = verein.getSchriftfuehrer().getValue().getName();
            }
            else if (key.equals("S_STRASSE") && verein.getSchriftfuehrer().isNotNull())
            {
                string = verein.getSchriftfuehrer().getValue().getStrasse().getValue();
            }
            else if (key.equals("S_PLZ_ORT") && verein.getSchriftfuehrer().isNotNull())
            {
                string = verein.getSchriftfuehrer().getValue().getPlz().getValue() + " " + verein.getSchriftfuehrer().getValue().getOrt().getValue();
            }
        }
        catch(Exception ex)
        {
            Log.getRootLogger().debug(ex);
        }
        return string;
    }

    /**
     * Maps each key to one device field. Date fields go through the static toString helper,
     * numeric fields are turned into text by concatenation with "", and unknown keys leave null.
     * An exception is logged at debug level and returns what was built so far.
     */
    public String getDeviceString(String key, Geraet dev)
    {
        String string = null;
        try
        {
            if (key.equals("BEZEICHNUNG"))
            {
                string = dev.getBezeichnung().getValue();
            }
            else if (key.equals("TYP"))
            {
                string = dev.getTyp().getValue();
            }
            else if (key.equals("HERSTELLER"))
            {
                string = dev.getHersteller().getValue();
            }
            else if (key.equals("AUSMUSTERUNG"))
            {
                string = toString(dev.getAusmusterung());
            }
            else if (key.equals("BESCHAFFUNG"))
            {
                string = toString(dev.getBeschaffung());
            }
            else if (key.equals("INVENTARNUMMER"))
            {
                string = dev.getInventarnummer().getValue();
            }
            else if (key.equals("KOMMENTAR"))
            {
                string = dev.getKommentar().getValue();
            }
            else if (key.equals("LIEFERANT"))
            {
                string = dev.getLieferant().getValue();
            }
            else if (key.equals("STANDORT"))
            {
                string = dev.getAblageort().getValue();
            }
            else if (key.equals("HERSTELLUNG"))
            {
                string = toString(dev.getHerstellungsdatum());
            }
            else if (key.equals("KAUFPREIS"))
            {
                string = "" + dev.getPreis().getValue();
            }
            else if (key.equals("MONATLICH"))
            {
                string = "" + dev.getMonatlich().getValue();
            }
            else if (key.equals("AUSGABEDATUM"))
            {
                string = toString(dev.getAusgabedatum());
            }
            else if (key.equals("MENGE"))
            {
                string = "" + dev.getMenge().getValue();
            }
            else if (key.equals("GROESSE"))
            {
                string = "" + dev.getGroesse().getValue();
            }
            else if (key.equals("LEBENSDAUER"))
            {
                // The stored lifetime is shown with a months suffix. For example, 24 becomes "24
                // Monate".
                string = "" + dev.getLebensdauer().getValue() + " Monate";
            }
            else if (key.equals("AUSGEGEBEN_AN") && dev.getMitglied().isNotNull())
            {
                string = "" + dev.getMitglied().getValue().getName();
            }
            else if (key.equals("PRUEFUNGEN"))
            {
                // Lists each test type's name, followed by the date of its most recent test in
                // parentheses when that test has a date. The ", " separator is written before
                // every entry after the first, so no trailing trim is needed, unlike the other
                // list keys.
                string = "";
                PruefungsErweiterung perw = dev.getErweiterung(PruefungsErweiterung.class);
                // getDateInstance uses the default style for the JVM's default locale, so the
                // output depends on where the program runs.
                DateFormat df = DateFormat.getDateInstance();
                for (int i = 0; i < dev.getPruefungsTypen().size(); i++)
                {
                    if (i > 0)
                        string += ", ";
                    PruefungsTyp pt = (PruefungsTyp) dev.getPruefungsTypen().get(i);
                    if (pt != null)
                    {
                        string += pt.getName().getValue();
                        Pruefung pr = perw.getLastProbe(pt);
                        if (pr.getTermin().isNotNull())
                        {
                            string += " (" + df.format(pr.getTermin().getValue()) + ")";
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Log.getRootLogger().debug(ex);
        }
        return string;
    }
    
    /**
     * Gives "" instead of null for an unset date. Date keys therefore always resolve on their own
     * object and never fall back to club keys.
     */
    private static String toString(VDate date)
    {
        DateFormat df = DateFormat.getDateInstance();
        if(date.isNull())
            return "";
        return df.format((Date)date.getValue());
    }
    
    /**
     * Resolves member keys. The banking extension is fetched only when readBankingPermission
     * exists and grants access. Without it berw stays null, every banking key is skipped, and
     * those keys fall through to the club lookup. The course and rank extensions are fetched on
     * every call but are read only by LEHRGAENGE and DIENSTGRADE.
     */
    public static String getMitgliedsString(String key, Mitglied m)
    {
        Permission perm = AuthUtilities.getInstance().getPermission("readBankingPermission");
        BeitragsErweiterung berw = null;
        if(perm != null && perm.isAccessAllowed()) 
            berw = m.getErweiterung(BeitragsErweiterung.class);
        LehrgangsErweiterung lerw = m.getErweiterung(LehrgangsErweiterung.class);
        DienstgradErweiterung derw = m.getErweiterung(DienstgradErweiterung.class);
        String string = null;
        try
        {
            // This is a separate if rather than part of the else-if chain. For NAME none of the
            // later branches match, so the value set here is kept.
            if (key.equals("NAME") && m != null)
            {
                string = m.getName();
            }
            if (key.equals("VORNAME"))
            {
                string = m.getVorname().getValue();
            }
            else if (key.equals("NACHNAME"))
            {
                string = m.getNachname().getValue();
            }
            else if (key.equals("GEBURTSNAME"))
            {
                string = m.getGeburtsname().getValue();
            }
            else if (key.equals("GEBURTSDATUM"))
            {
                string = toString(m.getGeburtsdatum());
            }
            else if (key.equals("GEBURTSORT"))
            {
                string = m.getGeburtsort().getValue();
            }
            else if (key.equals("STRASSE"))
            {
                string = m.getStrasse().getValue();
            }
            else if (key.equals("FAMILIENSTAND"))
            {
                string = m.getFamilienstand().getValue() != null ? m.getFamilienstand().getValue().getName() : "";
            }
            else if (key.equals("WOHNORT"))
            {
                string = m.getOrt().getValue();
            }
            else if (key.equals("PLZ"))
            {
                string = m.getPlz().getValue();
            }
            else if (key.equals("TEL_PRIVAT"))
            {
                string = m.getTelefon().getValue();
            }
            else if (key.equals("TEL_DIENSTLICH"))
            {
                string = m.getTelefonDienstlich().getValue();
            }
            else if (key.equals("TEL_HANDY"))
            {
                string = m.getMobilTelefon().getValue();
            }
            else if (key.equals("EMAIL"))
            {
                string = m.getEmail().getValue();
            }
            else if (key.equals("KLASSE_B"))
            {
                string = toString(m.getKlasseB());
            }
            else if (key.equals("KLASSE_C"))
            {
                string = toString(m.getKlasseC());
            }
            else if (key.equals("KLASSE_C1"))
            {
                string = toString(m.getKlasseC1());
            }
            else if (key.equals("KLASSE_CE"))
            {
                string = toString(m.getKlasseCE());
            }
            else if (key.equals("KLASSE_FEUERWEHR"))
            {
                string = toString(m.getKlasseFeuerwehr());
            }
            else if (key.equals("KLASSE_BE"))
            {
                string = toString(m.getKlasseBE());
            }
            else if (key.equals("AUSTRITT"))
            {
                string = toString(m.getAustrittsdatum());
            }
            else if (key.equals("EINTRITT"))
            {
                string = toString(m.getEintrittsdatum());
            }
            else if (key.equals("BERUF"))
            {
                string = m.getBeruf().getValue();
            }
            else if (key.equals("FAX_DIENSTLICH"))
            {
                string = m.getFaxDienstlich().getValue();
            }
            else if (key.equals("FAX_PRIVAT"))
            {
                string = m.getFax().getValue();
            }
            else if (key.equals("GESCHLECHT"))
            {
                if(m.getGeschlecht().isNull())
                    string = "";
                else
                    string = m.getGeschlecht().getValue().getName();
            }
            else if (key.equals("HOCHZEITSDATUM"))
            {
                string = toString(m.getHochzeitsdatum());
            }
            else if (key.equals("AUSRUESTUNGSNUMMER"))
            {
                string = m.getGeraetenummer().getValue();
            }
            else if (key.equals("KOMMENTAR"))
            {
                string = m.getKommentar().getValue();
            }
            else if (berw != null && key.equals("BANKBEZEICHNUNG"))
            {
                string = berw.getLastschrift().getBankName().getValue();
            }
            else if (berw != null && key.equals("BEITRAGSART"))
            {
                BeitragsArt bt = berw.getBeitragsArt().getValue();
                string = bt != null ? bt.getBeitragsart().getValue() : "";
            }
            else if (berw != null && key.equals("BANKLEITZAHL"))
            {
                string = berw.getLastschrift().getBankCode().getValue();
            }
            else if (berw != null && key.equals("KONTOINHABER"))
            {
                // Falls back to the member's own name when no separate account owner is entered.
                if(berw.getLastschrift().getAccountOwner().isNotEmpty())
                    string = berw.getLastschrift().getAccountOwner().getValue();
                else
                    string = m.getName();
            }
            else if (berw != null && key.equals("KONTONUMMER"))
            {
                string = berw.getLastschrift().getNumber().getValue();
            }
            else if (berw != null && key.equals("IBAN"))
            {
                string = berw.getLastschrift().getIBAN().getValue();
            }
            else if (berw != null && key.equals("BIC"))
            {
                string = berw.getLastschrift().getBIC().getValue();
            }
            else if (key.equals("MITGLIEDSNUMMER"))
            {
                string = "" + m.getMitgliedsnummer().getValue();
            }
            else if (key.equals("UEBERNAHME"))
            {
                string = toString(m.getUebernahme());
            }
            else if (berw != null && key.equals("VERWENDUNGSZWECK"))
            {
                string = berw.getLastschrift().getDesignatedUse().getValue();
            }
            else if (berw != null && key.equals("ZAHLUNGSART"))
            {
                string = berw.getZahlweise().getValue().getName();
            }
            else if (key.equals("ZUSATZADRESSE"))
            {
                string = m.getZusatzadresse().getValue();
            }
            else if (key.equals("STATUS"))
            {
                // Unset status and group give fixed placeholder texts rather than "", so an unset
                // value shows up visibly in the output.
                Status state = (Status) m.getStatus().getValue();
                string = state != null ? state.getName().getValue() : "Kein Status gesetzt!";
            }
            else if (key.equals("GRUPPE"))
            {
                Gruppe grp = m.getGruppe().getValue();
                string = grp != null ? grp.getName().getValue() : "Keine Gruppe!";
            }
            else if (key.equals("LEHRGAENGE"))
            {
                // Lists only courses marked as passed, each as "name=date ; ", with an empty date
                // when none is set. The trailing " ; " (3 characters) is removed. For example,
                // courses A (date d1) and B (no date) build "A=d1 ; B= ; ", which becomes "A=d1 ;
                // B=".
                string = "";
                for (int i = 0; i < lerw.getLehrgangsteilnahmen().size(); i++)
                {
                    LehrgangsTeilnahme lt = (LehrgangsTeilnahme) lerw.getLehrgangsteilnahmen().get(i);
                    if (lt != null && lt.getBestanden().isTrue())
                    {
                        DateFormat df = DateFormat.getDateInstance();
                        String sdate = "";
                        if (lt.getDatum().isNotNull())
                            sdate = df.format(lt.getDatum().getValue());
                        string += lt.getLehrgang().getName().getValue() + "=" + sdate + " ; ";
                    }
                }
                if (string.length() > 3)
                {
                    string = string.substring(0, string.length() - 3);
                }
            }
            else if (key.equals("DIENSTGRADE"))
            {
                string = "";
                // Same "name=date ; " format and trim as LEHRGAENGE, but every non-null rank award
                // is listed with no pass filter.
                for (int i = 0; i < derw.getDienstgradVerleihungen().size(); i++)
                {
                    DienstgradVerleihung dv = (DienstgradVerleihung) derw.getDienstgradVerleihungen().get(i);
                    if (dv != null)
                    {
                        DateFormat df = DateFormat.getDateInstance();
                        String sdate = "";
                        if (dv.getDatum().isNotNull())
                            sdate = df.format(dv.getDatum().getValue());
                        string += dv.getDienstgrad().getName().getValue() + "=" + sdate + " ; ";
                    }
                }
                if (string.length() > 3)
                {
                    string = string.substring(0, string.length() - 3);
                }
            }
            else if (key.equals("GERAETE"))
            {
                // Runs its own query, in its own transaction, for the devices whose mitglied_id
                // equals this member's id. Each device is written as its name, then the inventory
                // number in parentheses when one is present, then " ; ". On failure the
                // transaction is rolled back and the exception is rethrown to the outer catch.
                string = "";
                EntityManager em = EntityManager.getDefaultEntityManager();
                try
                {
                    em.startTransaction();
                    List<Geraet> l = em.getByConditionAsList(Geraet.class, "mitglied_id='" + m.getId() + "'", Integer.MAX_VALUE);
                    for (int i = 0; i < l.size(); i++)
                    {
                        Geraet g = l.get(i);
                        string += g.getBezeichnung().getValue();
                        if (g.getInventarnummer().isNotEmpty())
                            string += " (" + g.getInventarnummer().getValue() + ")";
                        string += " ; ";
                    }
                    em.closeTransaction();
                }
                catch (Exception ex)
                {
                    try
                    {
                        em.rollbackTransaction();
                    }
                    catch (PersistenceException e)
                    {
                        LOG.error("", e);
                    }
                    throw ex;
                }
                // Cuts the last " ; ". For example, "Helm (7) ; " becomes "Helm (7)".
                if (string.length() > 3)
                {
                    string = string.substring(0, string.length() - 3);
                }
            }
        }
        catch(Exception ex)
        {
            // Logs at error level and returns the string built so far. This can be null, or a
            // partial list from the GERAETE query.
            LOG.error(ex);
        }
        return string;
    }
}
