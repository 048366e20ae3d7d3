/*
 * Fixed set of test outcomes built as three constants with ids 1 to 3 and name keys. The private
 * constructor prevents other instances from being created outside the class. getString resolves
 * keys through the localization resource at /localization/de.bramezo.verein. getAll returns
 * whatever AbstractNamedObject reports for this class.
 */
package de.bramezo.verein.geraet;

import de.bramezo.util.AbstractNamedObject;
import de.bramezo.util.Localizer;

import java.util.List;

public class PruefungsResultat extends AbstractNamedObject
{
    private static final long serialVersionUID = 7552823974075415321L;
    public static final PruefungsResultat EINSATZFAEHIG;
    public static final PruefungsResultat NICHT_EINSATZFAEHIG;
    public static final PruefungsResultat BEDINGT_EINSATZFAEHIG;

    static
    {
        EINSATZFAEHIG = new PruefungsResultat(1, "EINSATZFAEHIG");
        NICHT_EINSATZFAEHIG = new PruefungsResultat(2, "NICHT_EINSATZFAEHIG");
        BEDINGT_EINSATZFAEHIG = new PruefungsResultat(3, "BEDINGT_EINSATZFAEHIG");
    }

    private PruefungsResultat( int id, String nameKey )
    {
        super(id, nameKey);
    }

    protected String getString( String key )
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.verein");
        return localizer.getString(key);
    }

    public static List<PruefungsResultat> getAll()
    {
        return AbstractNamedObject.getAll(PruefungsResultat.class);
    }

}
