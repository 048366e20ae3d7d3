/*
 * Produces a birthday list as an HTML file and opens it with the desktop's default handler. The
 * constructor runs every step in order: it asks for a reference day, preset with the one last
 * stored in the application configuration or else today, and stores the choice back. It then loads
 * the active members minus those on an exclude list, writes them sorted by month and day to a
 * temporary file, and opens it. Ages are computed against the reference day, and ages divisible by
 * ten are printed in bold.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.DateSelector;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.util.DateTimeUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.exclude.ExcludeList;

import java.awt.Desktop;
import java.awt.Image;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class GeburtstagsListe
{
    private static final Log LOG = Log.getLogger(GeburtstagsListe.class);

    /**
     * Application configuration that keeps the last reference day under STICHTAG_GEBURTSTAG
     * between runs.
     */
    private Configuration config = ConfigurationFactory.getInstance().getConfiguration("application");

    /**
     * Reference day chosen in the dialog; writeExport prints it and computes every age against it.
     */
    private Date stichtag;

    public GeburtstagsListe()
    {
        Date date = config.getDate("STICHTAG_GEBURTSTAG");
        if(date == null)
            date = new Date();
        DateSelector dateSelector = new DateSelector(date);
        try
        {
            Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
            date = dateSelector.showDialog(Workbench.getActiveWindow(),
                                           date,
                                           "Stichtag",
                                           "<html>Wählen Sie den Tag<BR>für den die Liste<BR> erstellt werden soll.",
                                           image);
            stichtag = date;
            // Stored before the list is built, so the next run presets the dialog with this day.
            config.set("STICHTAG_GEBURTSTAG", stichtag);
            List<Mitglied> mitg = findMitglieder();
            LOG.debug("Anzahl Mitglieder: " + mitg.size());
            // The temporary file is marked for deletion when the JVM exits, so the opened list
            // does not persist.
            File file = File.createTempFile("geburtstagsliste", ".html");
            file.deleteOnExit();
            writeExport(file, mitg);
            Desktop.getDesktop().open(file);
        } catch(Exception ex)
        {
            // Any failure in the dialog, the query, the writing or the opening is logged, and the
            // list is then not opened.
            Log.getRootLogger().log(2L, ex);
        }
    }

    /**
     * Returns -1 when no birth date is set; otherwise the year difference to today as computed by
     * DateTimeUtilities.
     */
    protected int getAge(Mitglied m, Date today)
    {
        Date geb = m.getGeburtsdatum().getValue();
        if(geb == null)
            return -1;
        return DateTimeUtilities.getYearDifference(today, geb);
    }

    private List<Mitglied> findMitglieder() throws PersistenceException
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        em.startTransaction();
        try
        {
        ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
        ConditionGroup cgroup = new ConditionGroup();
        // Only members without exit date, without date of death and not flagged deleted are
        // selected.
        Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
        cgroup.addCondition(con);
        con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
        cgroup.addCondition(con);
        con = new Condition(null, "deleted", Operator.NOT_EQUAL, true);
        cgroup.addCondition(con);
        complexQuery.setConditions(cgroup);
        List<Mitglied> mitglieder = em.getByComplexCondition(complexQuery);
        // The exclude list of type lehrgang is loaded and its members removed from the result by
        // equals; when none exists the result is unchanged.
        ExcludeList exl = em.getByCondition(ExcludeList.class, "type='lehrgang'", Integer.MAX_VALUE);
        if(exl != null)
            mitglieder.removeAll(exl.getMitglieder().getValue());
        return mitglieder;
        } finally
        {
            // Closed in finally so the transaction also ends when a query throws.
            em.closeTransaction();
        }
    }

    protected void writeExport(File file, List<Mitglied> mitglieder) throws IOException
    {
        // The writer encodes UTF-8, matching the charset declared in the meta tag.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try
        {
        writer.write("<!DOCTYPE html>");
        writer.write("<html>");
        writer.write("<head>");
        writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">");
        writer.write("</head>");
        writer.write("<body>");
        writer.write("<h1>");
        writer.write("Geburtstagsliste");
        writer.write("</h1>");
        writer.write("<p>");
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        writer.write("Stichtag: " + df.format(stichtag));
        writer.write("</p>");
        writer.write("Eine Liste der Geburtstage eines Jahres bis zum Stichtag.<p>");
        // Sorted in place by calendar day, ignoring the year, so the list runs from January to
        // December.
        Collections.sort(mitglieder, new GeburtstagsComparator());
        for(Mitglied m : mitglieder)
        {
            // Members without birth date are left out; the comparator puts them first, and
            // skipping them keeps the -1 from getAge out of the output.
            if(m.getGeburtsdatum().isNull())
                continue;
            writer.write(df.format(m.getGeburtsdatum().getValue()));
            int age = getAge(m, stichtag);
            // Ages divisible by ten are wrapped in bold. Example: 50 and 0 are bold, 49 is not.
            if(age % 10 == 0)
                writer.write("<b>");
            writer.write(" (");
            writer.write("" + age);
            writer.write(") ");
            writer.write(m.getName());
            if(age % 10 == 0)
                writer.write("</b>");
            writer.write("<BR>");
        }

        writer.write("</body>");
        writer.write("</html>");
        } finally
        {
            writer.close();
        }
    }

    /**
     * Orders members by month and day of birth only; a missing birth date gets key 0000, which
     * sorts before every real date because days start at 1.
     */
    class GeburtstagsComparator implements Comparator<Mitglied>
    {
        public int compare(Mitglied o1, Mitglied o2)
        {
            Date d1 = o1.getGeburtsdatum().getValue();
            Date d2 = o2.getGeburtsdatum().getValue();
            String s1 = "0000";
            String s2 = "0000";
            // Date.getMonth is zero-based and getDate is the day of month, so 5 March gives key
            // 0205 and 12 November gives 1012; the padding keeps string order equal to calendar
            // order.
            if(d1 != null)
                s1 = "" + format2Digits(d1.getMonth()) + format2Digits(d1.getDate());
            if(d2 != null)
                s2 = "" + format2Digits(d2.getMonth()) + format2Digits(d2.getDate());
            return s1.compareTo(s2);
        }

        private String format2Digits(int value)
        {
            // Pads 0 to 9 with a leading zero; other values, including negatives, are returned
            // unchanged.
            return (value >= 0 && value < 10) ? "0" + value : "" + value;
        }
    }
}
