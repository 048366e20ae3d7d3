package de.bramezo.verein.dienstgrad;

import de.bramezo.log.Log;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.rules.DateRule;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Date rule on a member's award of one rank. The subject must be a Mitglied that has a
 * DienstgradErweiterung.
 */
public class DienstgradRule extends DateRule
{
    private static final Log LOG = Log.getLogger(DienstgradRule.class);
    private Dienstgrad dienstgrad;
    /**
     * True: the rule asks for the rank to be held. False: it asks for the rank not to be held.
     */
    private boolean erhalten;

    public DienstgradRule()
    {
    }

    public DienstgradRule(Dienstgrad dienstgrad)
    {
        this.dienstgrad = dienstgrad;
    }

    /**
     * Rank held: true only if erhalten is set and the inherited date rule passes. Not held: true
     * exactly when erhalten is false.
     */
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        Mitglied mitglied = (Mitglied) subject;
        DienstgradErweiterung derw = mitglied.getErweiterung(DienstgradErweiterung.class);
        DienstgradVerleihung verleihung = derw.getDienstgradVerleihung(dienstgrad);
        if(verleihung != null)
        {
            return erhalten && super.evaluate(subject, params);
        }
        return !erhalten;
    }

    /**
     * Award date of the rank, or null when the member does not hold it.
     */
    protected Date getDate(Object subject)
    {
        Mitglied mitglied = (Mitglied) subject;
        DienstgradErweiterung derw = mitglied.getErweiterung(DienstgradErweiterung.class);
        DienstgradVerleihung verleihung = derw.getDienstgradVerleihung(dienstgrad);
        if(verleihung != null)
        {
            return verleihung.getDatum().getValue();
        }
        return null;
    }

    public Dienstgrad getDienstgrad()
    {
        return dienstgrad;
    }

    public void setDienstgrad(Dienstgrad dienstgrad)
    {
        this.dienstgrad = dienstgrad;
    }

    public String toString()
    {
        if(dienstgrad == null)
            return "Dienstgrad";
        return "Dienstgrad='" + dienstgrad.getName().getValue() + "': " + erhalten;
    }

    public boolean isErhalten()
    {
        return erhalten;
    }

    public void setErhalten(boolean erhalten)
    {
        this.erhalten = erhalten;
    }

    /**
     * The list must not be empty on entry. With an empty list, the element just added is at index
     * 0, so the check always throws. Otherwise it walks along each rank's rule until it returns to
     * the first entry or to a rank on the path to it; a rank leaves the list once its rule is walked.
     */
    public void checkForCycle(List kette)
    {
        kette.add(dienstgrad);
        if(kette.get(0).equals(dienstgrad) || kette.indexOf(dienstgrad) < kette.size() - 1)
        {
            LOG.error("Zyklisch: " + kette);
            throw new RuntimeException("Zyklische Abhängigkeiten");
        }
        dienstgrad.getRule().checkForCycle(kette);
        kette.remove(dienstgrad);
    }
}
