package de.bramezo.verein.ui.mitglied;

import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.TitledPanel;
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

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog listing active members whose birthday falls between seven days ago and
 * "BirthdayAlarm.time" days ahead (default 30). It is shown only if at least one member matches.
 */
public class BirthdayAlarm extends JDialog
{
   private final static Log LOG = Log.getLogger(BirthdayAlarm.class);
   private Configuration config;
   private Date end;
   
   public BirthdayAlarm()
   {
      super(Workbench.getActiveWindow(), "Geburtstagsalarm", true);
      config = ConfigurationFactory.getInstance().getConfiguration("application");
      EntityManager em = EntityManager.getDefaultEntityManager();
      try {
         em.startTransaction();
         GregorianCalendar cal = new GregorianCalendar();
         // start is seven days ago, so birthdays that have just passed still appear.
         cal.add(Calendar.DAY_OF_MONTH, -7);
         Date start = cal.getTime();
         // Undo the step back before adding diff, so end is now plus diff. On March 10 with the
         // default 30, start is March 3 and end is April 9.
         cal.add(Calendar.DAY_OF_MONTH, 7);
         int diff = config.getInt("BirthdayAlarm.time", 30);
         cal.add(Calendar.DAY_OF_MONTH, diff);
         end = cal.getTime();
         // The query narrows to the months from start to end, wrapping at year end (Calendar.MONTH
         // is zero-based, so +1 gives 1..12, the range that SQL extract(MONTH) returns). The
         // exact day check runs in memory below.
         List months = new ArrayList();
         cal.setTime(start);
         cal.set(Calendar.DAY_OF_MONTH, 1);
         while(!cal.getTime().after(end)) {
            months.add(cal.get(Calendar.MONTH) + 1);
            cal.add(Calendar.MONTH, 1);
         }
         final ConditionGroup cgroup = new ConditionGroup();
         // Only members with no death date, no exit date and the deleted flag not set are
         // selected.
         Condition con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
         cgroup.addCondition(con);
         con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
         cgroup.addCondition(con);
         //individual sql for extract month
         con = new Condition(null, "geburtsdatum", Operator.IN, months, "extract(MONTH from ${FIELD})");
         cgroup.addCondition(con);
         con = new Condition(null, "deleted", Operator.NOT_EQUAL, true);
         cgroup.addCondition(con);
         ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
         complexQuery.setConditions(cgroup);
         List<Mitglied> birthdays = em.getByComplexCondition(complexQuery);
         // Diese Mitglieder bei Bedarf herausfiltern:
         ExcludeList exl = em.getByCondition(ExcludeList.class, "type='Geburtstagsliste'", Integer.MAX_VALUE);
         if(exl != null) {
            // With no exclude list of this type, nobody is filtered out.
            birthdays.removeAll(exl.getMitglieder().getValue());
         }
         // Walk backwards so that remove(i) does not shift entries not yet checked.
         for(int i = birthdays.size() - 1; i >= 0; i--) {
            Mitglied m = birthdays.get(i);
            Date gebdat = m.getGeburtsdatum().getValue();
            // Members without a birth date are kept.
            if(gebdat != null) {
               // Only month and day are compared; the year is ignored. A birthday is kept if it
               // falls from start to end, both included, also over the year end. With start
               // January 27 and end March 5, January 26 and March 6 are dropped, while January 27,
               // February 10 and March 5 are kept.
               int day = gebdat.getMonth() * 32 + gebdat.getDate();
               int from = start.getMonth() * 32 + start.getDate();
               int to = end.getMonth() * 32 + end.getDate();
               if(from <= to ? day < from || day > to : day < from && day > to) {
                  birthdays.remove(i);
               }
            }
         }
         // The list is ordered by Mitglied's natural ordering.
         Collections.sort(birthdays);
         if(birthdays.size() > 0) {
         JPanel panel = new JPanel();
         panel.setLayout(new BorderLayout(5, 5));
         TitledPanel tpanel = new TitledPanel();
         JList list = new JList(birthdays.toArray());
         list.setCellRenderer(new BirthdayRenderer());
         getContentPane().add(tpanel);
         tpanel.setText("<html><b>Geburtstagsalarm</b><br>" +
                    "Hier werden alle Mitglieder angezeigt, die<BR>" + 
                    "innerhalb des nächsten Monats Geburtstag <br>haben, oder gerade Geburtstag hatten.");
         JButton ok = new JButton("OK");
         panel.add(ok, BorderLayout.SOUTH);
         panel.add(new JScrollPane(list), BorderLayout.CENTER);
         panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
         tpanel.setComponent(panel);
         ok.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
               dispose();
            }
         });
         pack();
         setLocationRelativeTo(Workbench.getActiveWindow());
         // setVisible on a modal dialog blocks until dispose(), so the transaction stays open
         // while the dialog is shown.
         setVisible(true);
         }
         em.closeTransaction();
      }
      catch(Exception ex) {
         LOG.error("", ex);
         try {
            em.rollbackTransaction();
         }
         catch(PersistenceException e) {
            LOG.error("", e);
         }
      }
   }

   /**
    * Adds the age in brackets, computed against end rather than the current date.
    */
   class BirthdayRenderer extends MitgliedRenderer
   {
      public String toString(Mitglied object)
      {
         return super.toString(object) + " (" + getAge(object, end) + ")";
      }
   }
   
   /**
    * Returns -1 when the member has no birth date.
    */
   protected int getAge(Mitglied m, Date today)
   {
      Date geb = m.getGeburtsdatum().getValue();
      if(geb == null) {
         return -1;
      }
      return DateTimeUtilities.getYearDifference(today, geb);
   }   
   /**
    * Every repaint raises the dialog above other windows.
    */
   public void paint(Graphics g)
   {
      toFront();
      super.paint(g);
   }
}
