/*
 * Passes a member who has a date recorded for one configured Fuehrerschein class. The class is
 * kept as its enum name in a String, and getFuehrerschein turns it back into the enum. evaluate
 * uses that enum to choose which of the member's class dates to read. Only the presence of that
 * date matters, not its value.
 */
package de.bramezo.verein.rules;

import de.bramezo.verein.Mitglied;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FuehrerscheinRule extends Rule
{
    /**
     * Holds Fuehrerschein.name() or null. Because only name() results are stored here, valueOf in
     * getFuehrerschein always finds a constant.
     */
    private String fuehrerschein;
    
    public enum Fuehrerschein
    {
        KLASSE_C,
        KLASSE_C1,
        KLASSE_CE,
        KLASSE_FEUERWEHR,
        KLASSE_B,
        KLASSE_BE;
    }

    public FuehrerscheinRule()
    {
    }
    
    public FuehrerscheinRule(Fuehrerschein f)
    {
        fuehrerschein = f.name();
    }
    
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params) 
    {
        boolean result = false;
        Mitglied mitglied = (Mitglied) subject;
        Fuehrerschein f = getFuehrerschein();
        Date date = null;
        if(Fuehrerschein.KLASSE_B == f)
        {
            date = mitglied.getKlasseB().getValue();
        }
        else if(Fuehrerschein.KLASSE_BE == f)
        {
            date = mitglied.getKlasseBE().getValue();
        }
        else if(Fuehrerschein.KLASSE_C == f)
        {
            date = mitglied.getKlasseC().getValue();
        }
        else if(Fuehrerschein.KLASSE_C1 == f)
        {
            date = mitglied.getKlasseC1().getValue();
        }
        else if(Fuehrerschein.KLASSE_CE == f)
        {
            date = mitglied.getKlasseCE().getValue();
        }
        else if(Fuehrerschein.KLASSE_FEUERWEHR == f)
        {
            date = mitglied.getKlasseFeuerwehr().getValue();
        }
        // An unset class matches no branch, so the result stays false.
        result = date != null;
        return result;
    }
    
    public Fuehrerschein getFuehrerschein()
    {
        if(fuehrerschein == null)
        {
            return null;
        }
        return Fuehrerschein.valueOf(fuehrerschein);
    }
    
    /**
     * Expects a non-null class, since name() is called on it directly.
     */
    public void setFuehrerschein(Fuehrerschein f)
    {
        fuehrerschein = f.name();
    }
    
    @Override
    public String toString()
    {
        return "Führerschein='" + fuehrerschein + "'";
    }

    @Override
    public void checkForCycle(List kette)
    {
    }

}
