/*
 * Builds an HTML statistic of club services (Dienst) over a date range the user picks. The
 * constructor drives everything: init() shows the modal AuswahlDialog and loads the matching
 * services and all service types, then save() and show() inherited from BaseStatistik are called.
 * getKeywordSubstitution fills the template keywords from the loaded lists. The counting helpers
 * share one filter rule: a null member or a null type means no restriction on that side. The hour
 * helpers set errorMissingBeginEnd as they run, and the DIENSTSTATISTIK keyword fills anzahlMap,
 * which the member keywords then read, so it must be substituted before them.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.gui.ButtonPanel;
import de.bramezo.gui.DateField;
import de.bramezo.gui.TitledPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.util.Time;
import de.bramezo.util.Utilities;
import de.bramezo.verein.KeywordReplacer;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.dienst.ZielgruppeRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DienstStatistik extends BaseStatistik
{
    private static final Log LOG = Log.getLogger(DienstStatistik.class);

    /**
     * Inclusive bounds of the chosen range, copied from the dialog; start stays null when the
     * dialog was cancelled, which stops the constructor before anything is built.
     */
    private Date                   start;
    private Date                   end;
    /**
     * Services in the range, loaded once in init() and reused by every keyword.
     */
    private List<Dienst>           dienste;
    /**
     * Every service type in the order the query returns them; it fixes the row order of the type
     * table and the column order of the member table.
     */
    private List<Dienstart>        dienstarten;
    private Calendar               cal         = new GregorianCalendar();
    /**
     * Chosen target group, or null for all groups, which leaves the query unrestricted and makes
     * FUER print the localized all-groups text.
     */
    private Zielgruppe             zielgruppe;
    /**
     * Set by getHours and getPersonHours whenever a counted service lacks a begin or end; it is
     * never reset, so it reflects every substitution so far.
     */
    private boolean                errorMissingBeginEnd;
    /**
     * Service count per type, written by the DIENSTSTATISTIK branch and read by the member
     * keywords to hide the same deleted, unused types there; a type missing from it makes the int
     * unboxing in those branches throw NullPointerException.
     */
    private Map<Dienstart, Integer> anzahlMap = new HashMap<Dienstart, Integer>();

    public DienstStatistik()
    {
        super("/config/statistik/DienstStatistik.html");
        try
        {
            init();
            // A null start means the dialog was cancelled, so nothing is saved or shown.
            if(start != null)
            {
                save();
                // The hour helpers that set this flag are only called from getKeywordSubstitution,
                // so it is read after save() and before show().
                if(errorMissingBeginEnd == true)
                {
                    JOptionPane.showMessageDialog(Workbench.getActiveWindow(),
                                                  "<html>Die Statistik ist ungenau, da bei einem oder<br>mehr Diensten der Beginn, oder das Ende nicht angegeben wurde.<br>In diesen Fällen werden keine Stunden berechnet!",
                                                  "Warnung",
                                                  JOptionPane.WARNING_MESSAGE);
                }
                show();
            }
        } catch(Exception e)
        {
            // Any failure, from the dialog, a query or the output, is logged and the default
            // entity manager's transaction is rolled back, since init() or findDienste() may have
            // thrown between starting and closing one.
            LOG.error("", e);
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.rollbackTransaction();
            } catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
    }

    protected void init() throws PersistenceException
    {
        // The dialog shows itself in its constructor; the getters read its widgets after it has
        // closed.
        AuswahlDialog dlg = new AuswahlDialog();
        start = dlg.getStartDate();
        if(start != null)
        {
            end = dlg.getEndDate();
            zielgruppe = dlg.getZielgruppe();
            // findDienste opens and closes its own transaction, so it runs before the type query
            // starts a new one.
            dienste = findDienste();
            EntityManager em = EntityManager.getDefaultEntityManager();
            em.startTransaction();
            // No condition and the largest limit, so every service type is loaded; deleted types
            // are not excluded here, and getKeywordSubstitution hides those without services.
            dienstarten = em.getByConditionAsList(Dienstart.class, null, Integer.MAX_VALUE);
            em.closeTransaction();
        }
    }

    private List<Dienst> findDienste() throws PersistenceException
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        em.startTransaction();
        ComplexCondition complexQuery = new ComplexCondition(em, Dienst.class);
        // The depth is set to Integer.MAX_VALUE; the helpers later read each service's
        // participants and type from these results.
        complexQuery.setDepth(Integer.MAX_VALUE);
        ConditionGroup cgroup = new ConditionGroup();
        // Both date conditions are inclusive, so services dated exactly on start or end are
        // counted.
        Condition con = new Condition(null, "datum", Operator.GREATER_EQUAL, start);
        cgroup.addCondition(con);
        con = new Condition(null, "datum", Operator.LOWER_EQUAL, end);
        cgroup.addCondition(con);
        // Without a target group no third condition is added, so services of every group match.
        if(zielgruppe != null)
        {
            con = new Condition(null, "zielgruppe", Operator.EQUALS, zielgruppe);
            cgroup.addCondition(con);
        }
        complexQuery.setConditions(cgroup);
        List<Dienst> dienste = em.getByComplexCondition(complexQuery);
        Utilities.filterDeleted(dienste);
        em.closeTransaction();
        return dienste;
    }

    protected String getKeywordSubstitution(String keyword) throws Exception
    {
        String string = null;
        // The keyword is upper-cased once here, so template keywords match regardless of case; the
        // later toUpperCase calls change nothing.
        keyword = keyword.toUpperCase();
        // Totals row built with both filters null, so every loaded service counts. Example: two
        // services with 3 and 4 participants give 2 services and 7 participants.
        if("DIENSTSTATISTIK_FOOTER".equals(keyword))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("<tr><td><b>");
            sb.append("Gesamt");
            sb.append("</td><td><b>");
            sb.append(getAnzahl(dienste, null, null, false));
            sb.append("</td><td><b>");
            sb.append(getAnzahl(dienste, null, null, true));
            sb.append("</td><td><b>");
            sb.append(new Time(getHours(dienste, null, null), true));
            sb.append("</td><td><b>");
            sb.append(new Time(getPersonHours(dienste, null, null), true));
            sb.append("</td>");
            sb.append("</tr>");
            string = sb.toString();
        } else if("DIENSTSTATISTIK".equals(keyword))
        {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < dienstarten.size(); i++)
            {
                Dienstart da = dienstarten.get(i);
                int anzahl = getAnzahl(dienste, null, da, false);
                anzahlMap.put(da, anzahl);
                if(anzahl > 0 || (da.isDeleted() == false))
                {
                    sb.append("<tr><td>");
                    sb.append(da.getName().getValue());
                    sb.append("</td><td>");
                    sb.append(anzahl);
                    sb.append("</td><td>");
                    sb.append(getAnzahl(dienste, null, da, true));
                    sb.append("</td><td>");
                    sb.append(new Time(getHours(dienste, null, da), true));
                    sb.append("</td><td>");
                    sb.append(new Time(getPersonHours(dienste, null, da), true));
                    sb.append("</td>");
                    sb.append("</tr>");
                }
            }
            string = sb.toString();
        } else if("MITGLIEDER_HEADER".equals(keyword))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("<th>");
            sb.append("Vorname");
            sb.append("</th>");
            sb.append("<th>");
            sb.append("Nachname");
            sb.append("</th>");
            for(int i = 0; i < dienstarten.size(); i++)
            {
                Dienstart da = dienstarten.get(i);
                int anzahl = anzahlMap.get(da);
                if(anzahl > 0 || (da.isDeleted() == false))
                {
                    sb.append("<th>");
                    sb.append(da.getName().getValue());
                    sb.append("</th>");
                }
            }
            sb.append("<th>");
            sb.append("Gesamt");
            sb.append("</th>");
            string = sb.toString();
        } else if("MITGLIEDER".equals(keyword))
        {
            StringBuilder sb = new StringBuilder();
            List<Mitglied> mitglieder = getTeilnehmer(dienste);
            for(int i = 0; i < mitglieder.size(); i++)
            {
                Mitglied m = mitglieder.get(i);
                sb.append("<tr><td>");
                sb.append(m.getVorname().getValue());
                sb.append("</td>");
                sb.append("<td>");
                sb.append(m.getNachname().getValue());
                sb.append("</td>");
                for(int x = 0; x < dienstarten.size(); x++)
                {
                    Dienstart da = dienstarten.get(x);
                    int anzahl = anzahlMap.get(da);
                    if(anzahl > 0 || (da.isDeleted() == false))
                    {
                        sb.append("<td>");
                        sb.append(getAnzahl(dienste, m, da, false));
                        sb.append(" (");
                        double time = getHours(dienste, m, da);
                        sb.append(new Time(time, true));
                        sb.append("h)");
                        sb.append("</td>");
                    }
                }
                sb.append("<td>");
                sb.append(getAnzahl(dienste, m, null, false));
                sb.append(" (");
                double time = getHours(dienste, m, null);
                sb.append(new Time(time, true));
                sb.append("h)");
                sb.append("</td></tr>");
            }
            string = sb.toString();
        } else if(keyword.toUpperCase().equals("VON"))
        {
            // The range bounds are formatted through the toString of the rcp Date wrapper.
            string = de.bramezo.util.rcp.Date.createDate(start).toString();
        } else if(keyword.toUpperCase().equals("BIS"))
        {
            string = de.bramezo.util.rcp.Date.createDate(end).toString();
        } else if(keyword.toUpperCase().equals("FUER"))
        {
            // No target group chosen means the statistic covers all of them.
            string = zielgruppe != null ? zielgruppe.getName().getValue() : Localize.getString("zielgruppe.alle.text");
        } else
        {
            // Keywords not handled above go to KeywordReplacer; a null from it or from any branch
            // falls back to BaseStatistik.
            string = KeywordReplacer.getInstance().replace(keyword, null);
        }
        if(string == null)
        {
            string = super.getKeywordSubstitution(keyword);
        }
        return string;
    }

    /**
     * Counts services matching both filters. With teilnehmerzahl false each matching service adds
     * one; with true it adds that service's whole participant count, not just the member. Example:
     * type-A services with 3 participants and with no participant list give 2 for false and 3 for
     * true; filtered to a member of the first, 1 and 3.
     */
    private int getAnzahl(List<Dienst> dienste, Mitglied m, Dienstart typ, boolean teilnehmerzahl)
    {
        int count = 0;
        for(int i = 0; i < dienste.size(); i++)
        {
            Dienst d = dienste.get(i);
            List<Mitglied> teilnehmer = d.getTeilnehmer().getValue();
            if(typ == null || (typ.equals(d.getDienstart().getValue())))
            {
                // A service without a participant list never matches a given member but still
                // counts when no member is asked for.
                if(m == null || (teilnehmer != null && teilnehmer.contains(m)))
                {
                    if(teilnehmerzahl == false)
                        count++;
                    else
                    {
                        if(teilnehmer != null)
                            count += teilnehmer.size();
                    }
                }
            }
        }
        return count;
    }

    private double getHours(List<Dienst> dienste, Mitglied m, Dienstart typ)
    {
        double hours = 0;
        for(int i = 0; i < dienste.size(); i++)
        {
            Dienst d = dienste.get(i);
            List<Mitglied> teilnehmer = d.getTeilnehmer().getValue();
            if((typ == null || typ.equals(d.getDienstart().getValue())) && (m == null || (teilnehmer != null && teilnehmer.contains(m))))
            {
                if(d.getEnde().isNotNull() && d.getBeginn().isNotNull())
                {
                    hours += d.getEnde().getValue().sub(d.getBeginn().getValue()).toDouble();
                } else
                    errorMissingBeginEnd = true;
            }
        }

        return hours;
    }

    /**
     * Like getHours but weighs each span by the service's participant count and filters only by
     * type. Example: a 2.0 span with 3 participants adds 6.0; a service without a participant list
     * adds nothing, yet a missing begin or end still sets the flag.
     */
    private double getPersonHours(List<Dienst> dienste, Mitglied m, Dienstart typ)
    {
        double hours = 0;
        for(int i = 0; i < dienste.size(); i++)
        {
            Dienst d = dienste.get(i);
            List<Mitglied> teilnehmer = d.getTeilnehmer().getValue();
            if((typ == null || typ.equals(d.getDienstart().getValue())))
            {
                if(d.getEnde().isNotNull() && d.getBeginn().isNotNull())
                {
                    if(teilnehmer != null)
                    {
                        hours += teilnehmer.size() * d.getEnde().getValue().sub(d.getBeginn().getValue()).toDouble();
                    }
                } else
                    errorMissingBeginEnd = true;
            }
        }

        return hours;
    }

    /**
     * Collects each participant once, in order of first appearance across the services, using
     * contains and thus equals; services without a participant list are skipped.
     */
    private List<Mitglied> getTeilnehmer(List<Dienst> dienste)
    {
        List<Mitglied> tn = new ArrayList<Mitglied>();
        for(int i = 0; i < dienste.size(); i++)
        {
            Dienst d = dienste.get(i);
            List<Mitglied> teilnehmer = d.getTeilnehmer().getValue();
            if(teilnehmer != null)
            {
                for(int x = 0; x < teilnehmer.size(); x++)
                {
                    if(tn.contains(teilnehmer.get(x)) == false)
                        tn.add(teilnehmer.get(x));
                }
            }
        }
        return tn;
    }

    /**
     * Modal selection of date range and target group; a null start date after it closes is the
     * cancel signal init() reads.
     */
    class AuswahlDialog extends JDialog implements ActionListener
    {
        /**
         * These fields shadow the outer class's start, end and zielgruppe; inside this class the
         * names refer to the widgets.
         */
        private DateField        start;
        private DateField        end;
        private JComboBox<Zielgruppe> zielgruppe;
        private JButton          lastYear;
        private JButton          thisYear;

        public AuswahlDialog()
        {
            // The owner is the active workbench window, and the third argument makes the dialog
            // modal.
            super(Workbench.getActiveWindow(), Localize.getString("zeitraum.auswahl.text"), true);
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                createViews();
                em.startTransaction();
                // The combo box is filled with the target groups inside a transaction; the null
                // entry at index 0 lets the user pick all groups, which getZielgruppe then returns
                // as null.
                ValidationComponentCreator.fillComboBox(zielgruppe, Zielgruppe.class);
                zielgruppe.insertItemAt(null, 0);
                em.closeTransaction();
            } catch(Exception ex)
            {
                try
                {
                    em.rollbackTransaction();
                } catch(PersistenceException e)
                {
                    LOG.error("", e);
                }
            }
            // Defaults to the whole previous calendar year, the same range the lastYear button
            // sets.
            de.bramezo.util.rcp.Date date = new de.bramezo.util.rcp.Date();
            de.bramezo.util.rcp.Date tmpDate = new de.bramezo.util.rcp.Date(1, 1, date.getYear() - 1);
            start.setDate(tmpDate.getDate());
            tmpDate = new de.bramezo.util.rcp.Date(31, 12, date.getYear() - 1);
            end.setDate(tmpDate.getDate());
            // Closing the window cancels, as Abbrechen does.
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    start.setDate(null);
                }
            });
            pack();
            setLocationRelativeTo(Workbench.getActiveWindow());
            // The dialog is modal, so this call blocks until OK, Abbrechen or closing the window
            // hides it.
            setVisible(true);
        }

        public Date getStartDate()
        {
            return start.getDate();
        }

        public Date getEndDate()
        {
            return end.getDate();
        }

        public Zielgruppe getZielgruppe()
        {
            // Null for the inserted all-groups entry or when nothing is selected.
            return (Zielgruppe) zielgruppe.getSelectedItem();
        }

        public void actionPerformed(ActionEvent event)
        {
            Object o = event.getSource();
            String cmd = event.getActionCommand();
            if("OK".equals(cmd))
            {
                // While either date field is empty OK does nothing and the dialog stays open.
                if(start.getDate() != null && end.getDate() != null)
                    dispose();
            } else if("Abbrechen".equals(cmd))
            {
                // Clearing start is what init() reads as cancel.
                start.setDate(null);
                dispose();
            } else if(o == lastYear)
            {
                de.bramezo.util.rcp.Date date = new de.bramezo.util.rcp.Date();
                de.bramezo.util.rcp.Date tmpDate = new de.bramezo.util.rcp.Date(1, 1, date.getYear() - 1);
                start.setDate(tmpDate.getDate());
                tmpDate = new de.bramezo.util.rcp.Date(31, 12, date.getYear() - 1);
                end.setDate(tmpDate.getDate());
            } else if(o == thisYear)
            {
                de.bramezo.util.rcp.Date date = new de.bramezo.util.rcp.Date();
                de.bramezo.util.rcp.Date tmpDate = new de.bramezo.util.rcp.Date(1, 1, date.getYear());
                start.setDate(tmpDate.getDate());
                tmpDate = new de.bramezo.util.rcp.Date(31, 12, date.getYear());
                end.setDate(tmpDate.getDate());
            }
        }

        private void createViews() throws IOException
        {
            // Grid: row 2 holds the Anfang and Ende fields, row 3 the year buttons across five
            // columns, row 5 the target-group label over two columns and the combo box over three,
            // and row 6 the OK and Abbrechen buttons.
            GridBagLayout gbl = new GridBagLayout();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.insets.bottom = 10;
            gbc.insets.right = 10;
            gbc.anchor = GridBagConstraints.WEST;
            JPanel content = new JPanel();
            content.setLayout(gbl);
            content.setBorder(new EmptyBorder(30, 30, 30, 30));
            JLabel label = new JLabel("Anfang:");
            gbc.gridy++;
            content.add(label, gbc);
            start = new DateField();
            gbc.gridx++;
            content.add(start, gbc);
            label = new JLabel("Ende:");
            gbc.gridx++;
            content.add(label, gbc);
            end = new DateField();
            gbc.gridx++;
            content.add(end, gbc);
            JPanel years = new JPanel();
            lastYear = new JButton("" + (new de.bramezo.util.rcp.Date().getYear() - 1));
            years.add(lastYear);
            thisYear = new JButton("" + new de.bramezo.util.rcp.Date().getYear());
            years.add(thisYear);
            label = new JLabel("Jahre:");
            gbc.gridx = 1;
            gbc.gridy++;
            content.add(label, gbc);
            gbc.gridx++;
            gbc.gridwidth = 5;
            content.add(years, gbc);
            // gridwidth is reset after each spanning cell because the same constraints object is
            // reused for every add.
            gbc.gridwidth = 1;
            label = new JLabel("Statistik für die Zielgruppe:");
            gbc.gridy += 2;
            gbc.gridwidth = 2;
            gbc.gridx = 1;
            content.add(label, gbc);
            zielgruppe = new JComboBox<Zielgruppe>();
            zielgruppe.setRenderer(new ZielgruppeRenderer());
            gbc.gridwidth = 3;
            gbc.gridx += 2;
            content.add(zielgruppe, gbc);
            // actionPerformed tells these buttons apart by the action commands OK and Abbrechen,
            // while the year buttons are told apart by event source.
            ButtonPanel panel = new ButtonPanel(new String[]{"OK", "Abbrechen"}, 0);
            panel.addActionListener(this);
            gbc.gridy++;
            gbc.gridx = 1;
            gbc.gridwidth = 5;
            content.add(panel, gbc);
            Image image = ImageIO.read(getClass().getResource("/icons/date.png"));
            TitledPanel tpanel = new TitledPanel(image, "<html>Auswahl des Zeitraumes, für den die Statistik<br>erstellt werden soll.", content);
            setContentPane(tpanel);
            lastYear.addActionListener(this);
            thisYear.addActionListener(this);
        }
    }
}
