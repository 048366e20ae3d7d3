/*
 * Imports equipment from semicolon-separated lines, one Geraet per line, and stores every device
 * in a single transaction. The remaining text of the current line is kept in a field, and getToken
 * cuts tokens from its front. Each get helper consumes exactly one token, so the order of the
 * calls fixes the column order. Any exception rolls back the whole import and shows an error
 * dialog.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.GeraetDAO;

import java.io.BufferedReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class GeraeteImport
{
    private static final Log LOG = Log.getLogger(GeraeteImport.class);

    /**
     * Unconsumed remainder of the current input line; getToken shortens it with each call.
     */
    private String line;
    
    private List<Status> stati;
    private List<Gruppe> gruppen;
    
    @SuppressWarnings("unused")
    private boolean alle = false;
    
    public GeraeteImport(BufferedReader in)
    {
        Geraet g;
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            stati = em.getByConditionAsList(Status.class, "");
            gruppen = em.getByConditionAsList(Gruppe.class, "");
            line = in.readLine();
            // The import ends at the end of the stream or at the first empty or whitespace-only
            // line.
            while(line != null && line.length() > 0)
            {
                line = line.trim();
                if(line.length() == 0)
                    break;
                g = new Geraet();
                // Lines starting with ";;;" are skipped, and the Geraet created for them is
                // discarded.
                if(line.startsWith(";;;"))
                {
                    line = in.readLine();
                    if(line != null)
                        line = line.trim();
                    continue;
                }
                GeraetDAO.getInstance().loadErweiterungen(g);
                // Expected columns, in order: typ, bezeichnung, seriennummer, inventarnummer,
                // hersteller, herstellungsdatum, lieferant, menge, beschaffung, ablageort,
                // ausmusterung, groesse, kommentar, lebensdauer, monatlich, preis, ausgabedatum
                // and mitgliedsnummer. That makes 18 in all; missing trailing columns read as
                // empty.
                g.getTyp().setValue(getToken().trim());
                g.getBezeichnung().setValue(getToken().trim());
                g.getSeriennummer().setValue(getToken().trim());
                g.getInventarnummer().setValue(getToken().trim());
                g.getHersteller().setValue(getToken().trim());
                g.getHerstellungsdatum().setValue(getDate());
                g.getLieferant().setValue(getToken().trim());
                g.getMenge().setValue(getToken().trim());
                g.getBeschaffung().setValue(getDate());
                g.getAblageort().setValue(getToken().trim());
                g.getAusmusterung().setValue(getDate());
                g.getGroesse().setValue(getToken().trim());
                g.getKommentar().setValue(getToken().trim());
                g.getLebensdauer().setValue(getInt());
                g.getMonatlich().setValue(getDouble());
                g.getPreis().setValue(getDouble());
                g.getAusgabedatum().setValue(getDate());
                g.getMitglied().setValue(getMitglied(em));
                // The next line is read before this device is stored. A failure in store or apply
                // still aborts every row, including the earlier ones.
                line = in.readLine();
                em.store(g, Integer.MAX_VALUE);
                ValidationUtilities.applyValidateableObjects(g);
                LOG.log("Imported " + g.getTyp().getValue() + ", " + g.getBezeichnung().getValue());
            }
            em.closeTransaction();
        }
        catch (Exception ex)
        {
            try
            {
                // Because everything shares one transaction, a single bad row discards all rows
                // imported before it.
                em.rollbackTransaction();
            }
            catch (PersistenceException e)
            {
                LOG.error("", e);
            }
            LOG.warn("", ex);
            JOptionPane.showMessageDialog(Workbench.getActiveWindow(), "<html>Fehler beim Import. <br>Bitte pr\u00fcfen Sie die Reihenfolge der Felder<br>und die Werte f\u00fcr Status, Gruppe und BeitragsArt", "Import Fehler", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Looks up the member whose mitgliedsnummer equals the token and takes the first match. An
     * empty token or no match yields null.
     */
    private Mitglied getMitglied(EntityManager em) throws ParseException, PersistenceException
    {
        String token = getToken().trim();
        if(token.length() > 0)
        {
            ComplexCondition query = new ComplexCondition(em, Mitglied.class);
            ConditionGroup conditions = new ConditionGroup();
            Condition condition = new Condition(null, "mitgliedsnummer", Operator.EQUALS, token);
            conditions.addCondition(condition);
            query.setConditions(conditions);
            List<Mitglied> mitglieder = em.getByComplexCondition(query);
            if(mitglieder.size() > 0)
                return mitglieder.get(0);
        }
        return null;
    }
    
    /**
     * Empty gives null. Text that the default-locale date format cannot parse throws
     * ParseException, which aborts the whole import.
     */
    private Date getDate() throws ParseException
    {
        String token = getToken().trim();
        if(token.length() > 0)
        {
            DateFormat df = DateFormat.getDateInstance();
            return df.parse(token);
        }
        return null;
    }

    /**
     * Uses the default-locale number format, which parses a leading number and ignores the rest.
     * In a German locale "1.234,5" gives 1234.5, while an empty or unparseable token gives 0.
     */
    private double getDouble()
    {
        try
        {
            NumberFormat nf = NumberFormat.getNumberInstance();
            Number num = nf.parse(getToken().trim());
            return num.doubleValue();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Parses strictly, so an empty token, "12,0" or "12.0" all give 0.
     */
    private int getInt()
    {
        try
        {
            return Integer.parseInt(getToken().trim());
        }
        catch(Exception ex)
        {
            return 0;
        }
    }

    /**
     * Returns the text up to the first ';' and cuts it plus the ';' off line; one pair of
     * enclosing quotes is removed. For example, "\"A\";B" returns A and leaves "B". A leading ';'
     * gives "". With no ';' left, the rest is returned and line becomes empty.
     */
    private String getToken()
    {
        int pos = line.indexOf(";");
        String res = "";
        if(pos > 0)
            res = line.substring(0, pos);
        else if(pos < 0)
            res = line;
        line = pos < 0 ? "" : line.substring(pos + 1);
        // Quotes do not protect a semicolon: "\"a;b\"" has already been split at the inner ';'. A
        // token with a quote at one end only keeps that quote.
        if(res.length() >= 2 && res.charAt(0) == '\"' && res.endsWith("\""))
            res = res.substring(1, res.length() - 1);
        return res;
    }
}
