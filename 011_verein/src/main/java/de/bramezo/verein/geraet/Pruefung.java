/*
 * Stores one test performed on a device: its type, result, date, cost and comment in validateable
 * wrappers, plus a back-reference to the PruefungsErweiterung that holds it. The type wrapper is
 * excluded from annotation collection but added explicitly as an object. Its value is added as a
 * nested container only when set. addDefaultPlausibilities ties the test date to the device's
 * purchase date, so the extension and its Geraet must be linked first.
 */
package de.bramezo.verein.geraet;

import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ExcludeFromCollectingValidateables;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VDouble;
import de.bramezo.validation.objects.VString;
import de.bramezo.validation.plausibilities.DateVsDatePlausibility;
import de.bramezo.verein.Localize;

import java.util.Date;
import java.util.List;

public class Pruefung extends AbstractValidateableObjectContainer
{
    private static final long serialVersionUID = 9054612901116793186L;

    private GUID id = new GUID();

    @ExcludeFromCollectingValidateables
    private PruefungsErweiterung pruefungsErweiterung;
    @ExcludeFromCollectingValidateables
    private VPruefungsTyp pruefungsTyp = new VPruefungsTyp();
    private VPruefungsResultat resultat = new VPruefungsResultat();
    private VDate termin = new VDate();
    private VDouble kosten = new VDouble();
    private VString kommentar = new VString(1000, "");

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector( boolean recursive )
    {
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        // The type is checked for a value first, so no null entry goes into the container list.
        if(pruefungsTyp.isNotNull())
        {
            list.add(pruefungsTyp.getValue());
        }
        return list;
    }

    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(pruefungsTyp);
        list.add(resultat);
        list.add(termin);
        list.add(kosten);
        list.add(kommentar);
        return list;
    }

    public PruefungsErweiterung getPruefungsErweiterung()
    {
        return pruefungsErweiterung;
    }

    public void addDefaultPlausibilities()
    {
        super.addDefaultPlausibilities();
        // Precondition: setPruefungsErweiterung has been called, and setGeraet on that extension
        // as well; otherwise this chain throws a NullPointerException. The purchase date is read
        // as a value at this moment and compared with the termin using AFTER_EQUAL.
        new DateVsDatePlausibility(getTermin(), pruefungsErweiterung.getGeraet().getBeschaffung().getValue(),
                DateVsDatePlausibility.Type.AFTER_EQUAL, true, Localize.getString("pruefung.vorBeschaffung.text"));
    }

    public void setPruefungsErweiterung( PruefungsErweiterung pruefungsErweiterung )
    {
        this.pruefungsErweiterung = pruefungsErweiterung;
    }

    public GUID getId()
    {
        return id;
    }

    public VPruefungsResultat getResultat()
    {
        return resultat;
    }

    public VPruefungsTyp getPruefungsTyp()
    {
        return pruefungsTyp;
    }

    public VDate getTermin()
    {
        return termin;
    }

    public VDouble getKosten()
    {
        return kosten;
    }

    public VString getKommentar()
    {
        return kommentar;
    }
}
