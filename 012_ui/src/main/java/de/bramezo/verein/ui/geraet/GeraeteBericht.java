/*
 * Builds an HTML report of all equipment whose ausmusterung field is null by filling a template
 * through keyword substitution. The constructor first loads the devices and their extensions into
 * the geraete field in one transaction. It then calls the inherited save and show, which ask
 * getKeywordSubstitution for each keyword. getKeywordSubstitution reads only that field, so init
 * must have run before it. The GERAETE keyword expands to one table row per test type of a device,
 * or one row for a device without test types.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.persistence.GeraetDAO;
import de.bramezo.verein.ui.statistik.BaseStatistik;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GeraeteBericht extends BaseStatistik
{
    private static final Log LOG = Log.getLogger(GeraeteBericht.class);

    /**
     * Devices without ausmusterung, in the order Collections.sort gives them and with their
     * extensions loaded; written once by init and only read afterwards.
     */
    private List<Geraet> geraete;

    public GeraeteBericht()
    {
        // Template whose keywords are replaced by getKeywordSubstitution.
        super("/config/statistik/GeraeteBericht.html");
        // Must come before save and show, since the substitution reads geraete.
        init();
        try
        {
            // Any failure while saving or showing is only logged; the constructor still returns
            // normally.
            save();
            show();
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
    }

    protected void init()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            ComplexCondition cquery = new ComplexCondition(em, Geraet.class);
            cquery.setDepth(Integer.MAX_VALUE);
            ConditionGroup conditions = new ConditionGroup();
            Condition con;
            // Selects only devices whose ausmusterung column is null.
            con = new Condition(null, "ausmusterung", Operator.IS_NULL, "");
            conditions.addCondition(con);
            cquery.setConditions(conditions);
            geraete = em.getByComplexCondition(cquery);
            GeraetDAO dao = GeraetDAO.getInstance();
            for(int i = 0;i < geraete.size();i++)
            {
                // Each device needs its extensions so that the GERAETE substitution can fetch its
                // PruefungsErweiterung.
                dao.loadErweiterungen(geraete.get(i));
            }
            // Gives the row order of the report; it relies on Geraet's natural ordering.
            Collections.sort(geraete);
            em.closeTransaction();
        }
        catch (Exception e)
        {
            // On any failure the transaction is rolled back and the error is logged; no exception
            // reaches the constructor.
            LOG.error("", e);
            try
            {
                em.rollbackTransaction();
            }
            catch (PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
    }

    @Override
    protected String getKeywordSubstitution(String keyword) throws Exception
    {
        String string = null;
        // Keywords are matched case-insensitively by upper-casing them; for 12 loaded devices this
        // yields "12".
        if(keyword.toUpperCase().equals("ANZAHL_GERAETE"))
        {
            string = "" + geraete.size();
        }
        else if(keyword.toUpperCase().equals("GERAETE"))
        {
            string = "";
            // df produces the locale's medium date text that is shown in a cell. sortDF produces
            // the sort key: eight digits in year-month-day order followed by six zeros. A missing
            // date gives the key "000000" alone.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            DateFormat sortDF = new SimpleDateFormat("yyyyMMdd");
            for(int i = 0;i < geraete.size();i++)
            {
                Geraet geraet = geraete.get(i);
                List<PruefungsTyp> probetypes = geraet.getPruefungsTypen().getValue();
                // Every row has nine cells: inventory number, type, description, purchase date,
                // test name, last test, next test, location and quantity.
                if(probetypes != null && probetypes.size() > 0)
                {
                    for(int j = 0;j < probetypes.size();j++)
                    {
                        string += "<tr><td>";
                        PruefungsTyp probetype = probetypes.get(j);
                        PruefungsErweiterung perw = geraet.getErweiterung(PruefungsErweiterung.class);
                        Pruefung lastProbe = perw.getLastProbe(probetype);
                        Date nextProbe = perw.getNextProbe(probetype);
                        // Only the first test-type row of a device shows its own data, so a device
                        // with three test types fills these cells once and leaves them empty in
                        // the two rows that follow.
                        if(j == 0)
                        {
                            String sortkey = "";
                            if(geraet.getBeschaffung().isNotNull())
                                sortkey = sortDF.format(geraet.getBeschaffung().getValue());
                            string += geraet.getInventarnummer().getValue();
                            string += "</td><td>";
                            string += geraet.getTyp().getValue();
                            string += "</td><td>";
                            string += geraet.getBezeichnung().getValue();
                            string += "</td><td sorttable_customkey=\"" + sortkey + "000000\">";
                            if(geraet.getBeschaffung().isNotNull())
                                string += df.format(geraet.getBeschaffung().getValue());
                        }
                        else
                        {
                            // Together with the opening "<tr><td>", these close four empty cells
                            // in place of the device columns.
                            string += "</td><td>";
                            string += "</td><td>";
                            string += "</td><td>";
                        }
                        string += "</td><td>";
                        string += probetype.getName().getValue();
                        String sortkey = "";
                        if(lastProbe != null && lastProbe.getTermin().isNotNull())
                            sortkey = sortDF.format(lastProbe.getTermin().getValue());
                        string += "</td><td sorttable_customkey=\"" + sortkey + "000000\">";
                        // The last-test cell stays empty when there is no Pruefung or it has no
                        // termin.
                        if(lastProbe != null && lastProbe.getTermin().isNotNull())
                            string += df.format(lastProbe.getTermin().getValue());
                        sortkey = "";
                        if(nextProbe != null)
                        {
                            sortkey = sortDF.format(nextProbe);
                        }
                        string += "</td><td sorttable_customkey=\"" + sortkey + "000000\">";
                        if(nextProbe != null)
                            string += df.format(nextProbe);
                        string += "</td><td>";
                        // Location and quantity are repeated on every test-type row of the device.
                        if(geraet.getAblageort().isNotNull())
                            string += geraet.getAblageort().getValue();
                        string += "</td><td>";
                        if(geraet.getMenge().isNotNull())
                            string += geraet.getMenge().getValue();
                        string += "</td></tr>\n";
                    }
                }
                else
                {
                    // Without test types the device gets exactly one row, and its three test cells
                    // are left empty.
                    String sortkey = "";
                    if(geraet.getBeschaffung().isNotNull())
                        sortkey = sortDF.format(geraet.getBeschaffung().getValue());
                    string += "<tr><td>";
                    string += geraet.getInventarnummer().getValue();
                    string += "</td><td>";
                    string += geraet.getTyp().getValue();
                    string += "</td><td>";
                    string += geraet.getBezeichnung().getValue();
                    string += "</td><td sorttable_customkey=\"" + sortkey + "000000\">";
                    if(geraet.getBeschaffung().isNotNull())
                        string += df.format(geraet.getBeschaffung().getValue());
                    string += "</td><td>";
                    string += "</td><td>";
                    string += "</td><td>";
                    string += "</td><td>";
                    if(geraet.getAblageort().isNotNull())
                        string += geraet.getAblageort().getValue();
                    string += "</td><td>";
                    if(geraet.getMenge().isNotNull())
                        string += geraet.getMenge().getValue();
                    string += "</td></tr>\n";
                }
            }
        }
        
        // A second keyword for the device count, checked after the chain above.
        if(keyword.toUpperCase().equals("GERAETEZAHL"))
            string = "" + geraete.size();
        // A keyword not handled here is passed to the superclass.
        if(string == null)
            string = super.getKeywordSubstitution(keyword);
        return string;
    }
}
