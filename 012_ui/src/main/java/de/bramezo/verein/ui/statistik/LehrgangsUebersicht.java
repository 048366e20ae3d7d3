/*
 * Builds a course overview report. The constructor opens a modal dialog where the user picks a
 * member status. If the user confirms, it loads the active members and the non-deleted courses
 * into two fields, then calls save and show of the base class, which is given the template path.
 * getKeywordSubstitution turns the keywords LEHRGAENGE and MITGLIEDER into HTML built from those
 * two lists: either each course with the members who passed it, or each member with the courses
 * passed and their dates. init must have succeeded before any substitution, since both lists stay
 * null until then.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.gui.ButtonPanel;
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
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.lehrgang.LehrgangsErweiterung;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.persistence.MitgliedDAO;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.StatusRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LehrgangsUebersicht extends BaseStatistik
   {
   private static final Log LOG = Log.getLogger(LehrgangsUebersicht.class);
   
   /**
    * Active members that match the chosen status, ordered by last name; set by init only when the
    * dialog was confirmed.
    */
   private List<Mitglied> mitglieder;
   /**
    * Non-deleted courses ordered by name, set together with mitglieder.
    */
   private List<Lehrgang> lehrgaenge;
   
   public LehrgangsUebersicht()
      {
      super("/config/statistik/LehrgangsUebersicht.html");
      // Any failure while choosing, loading, saving or showing is only logged and ends the
      // constructor, so the user gets no message.
      try
         {
         // Cancelling the dialog skips save and show entirely.
         if(init())
            {
            save();
            show();
            }
         }
      catch(Exception e)
         {
         LOG.error(e);
         }
      }

   protected boolean init() throws Exception
      {
      // The dialog is modal and makes itself visible in its own constructor, so this line returns
      // only after the user has closed it.
      AuswahlDialog dlg = new AuswahlDialog();
      if(dlg.isOK())
         {
         Status status = dlg.getStatus();
         mitglieder = findMitglieder(dlg.getStatus());
         lehrgaenge = findLehrgaenge();
         }
      // True only after a press of OK; closing the window any other way leaves ok false.
      return dlg.isOK();
      }
   
   /**
    * Modal selection dialog with a status combo box and OK/Abbrechen buttons; the caller reads the
    * choice through getStatus and isOK after it closes.
    */
   class AuswahlDialog extends JDialog implements ActionListener
      {
      private JComboBox<Status> status;
      private boolean ok;
      public AuswahlDialog()
         {
         super(Workbench.getActiveWindow(), Localize.getString("mitgliedstatistik.title.text"), true);
         EntityManager em = EntityManager.getDefaultEntityManager();
         try
            {
            createViews();
            // The combo box is filled from stored Status values inside a transaction; on any
            // failure the transaction is rolled back and the dialog still opens.
            em.startTransaction();
            ValidationComponentCreator.fillComboBox(status, Status.class);
            // A null entry at the top, rendered as "Alle" by StatusRenderer, means no status
            // filter and is preselected.
            status.insertItemAt(null, 0);
            status.setSelectedItem(null);
            em.closeTransaction();
            }
         catch (Exception e1)
            {
            try
               {
               em.rollbackTransaction();
               }
            catch (PersistenceException e)
               {
               LOG.error("", e);
               }
            }
         pack();
         setLocationRelativeTo(Workbench.getActiveWindow());
         // Blocks here until dispose is called from actionPerformed or the window is closed.
         setVisible(true);
         }
      @SuppressWarnings("unchecked")
      public Status getStatus()
         {
         // Returns null when "Alle" is selected, which findMitglieder treats as no status
         // condition.
         return (Status)status.getSelectedItem();
         }
      public boolean isOK()
         {
         return ok;
         }
      @Override
      public void actionPerformed(ActionEvent event)
         {
         String cmd = event.getActionCommand();
         // The commands match the button labels given to ButtonPanel in createViews.
         if("OK".equals(cmd))
            {
            ok = true;
            dispose();
            }
         else if("Abbrechen".equals(cmd))
            {
            dispose();
            }
         }
      /**
       * Lays out the label spanning five columns on row 3, the combo box on row 4 and the buttons
       * on row 5, all anchored west with 10-pixel bottom and right insets.
       */
      private void createViews() throws IOException
         {
         GridBagLayout gbl = new GridBagLayout();
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx = 1;
         gbc.gridy = 1;
         gbc.insets.bottom = 10;
         gbc.insets.right = 10;
         gbc.anchor = GridBagConstraints.WEST;
         JPanel content = new JPanel();
         content.setLayout(gbl);
         content.setBorder(new EmptyBorder(30,30,30,30));
         JLabel label = new JLabel("Statistik f\u00fcr:");
         gbc.gridy += 2;
         gbc.gridwidth = 5;
         gbc.gridx = 1;
         content.add(label, gbc);
         gbc.gridwidth = 1;
         
         status = new JComboBox<Status>();
         status.setRenderer(new StatusRenderer("Alle"));
         gbc.gridy++;
         content.add(status, gbc);
         
         ButtonPanel panel = new ButtonPanel(new String[]{"OK", "Abbrechen"}, 0);
         panel.addActionListener(this);
         gbc.gridy++;
         gbc.gridwidth = 5;
         content.add(panel, gbc);
         TitledPanel tpanel = new TitledPanel(null, Localize.getString("lehrgangsuebersicht.helptitle.text"), content);
         setContentPane(tpanel);
         }
      }
      
   @Override
   protected String getKeywordSubstitution(String keyword) throws Exception
      {
      String string = null;
      // Keywords are compared case-insensitively, so "lehrgaenge" also matches.
      if(keyword.toUpperCase().equals("LEHRGAENGE"))
         {
         // Writes one h2 heading per course, followed by the names of members who passed it, each
         // ending in BR; a course nobody passed keeps only its heading.
         StringBuilder sb = new StringBuilder();
         for(int i = 0; i < lehrgaenge.size(); i++)
            {
            Lehrgang lg = lehrgaenge.get(i);
            sb.append("<h2>");
            sb.append(lg.getName().getValue());
            sb.append("</h2>");
            for(int x = 0; x < mitglieder.size(); x++)
               {
               Mitglied m = mitglieder.get(x);
               try
                  {
                  // Extensions are loaded before the course extension is read; a load failure is
                  // only logged, and the member is still checked.
                  MitgliedDAO.getInstance().loadErweiterungen(m);
                  }
               catch (Exception e)
                  {
                  LOG.error("", e);
                  }
               LehrgangsErweiterung lge = m.getErweiterung(LehrgangsErweiterung.class);
               LehrgangsTeilnahme ltn = lge.getLehrgangsteilnahme(lg);
               // A member counts only if it has a participation record for this course whose
               // bestanden flag is true.
               if(ltn != null && ltn.getBestanden().isTrue())
                  {
                  sb.append(m.getName());
                  sb.append("<BR>");
                  }
               }
            }
         string = sb.toString();
         }
      if(keyword.toUpperCase().equals("MITGLIEDER"))
         {
         // Writes one h2 heading per member, followed by the courses passed. A course with a
         // stored date prints as its name followed by the date in parentheses; one without a date
         // prints the name alone. Each entry ends in BR.
         StringBuilder sb = new StringBuilder();
         for(int i = 0; i < mitglieder.size(); i++)
            {
            Mitglied m = mitglieder.get(i);
            sb.append("<h2>");
            sb.append(m.getName());
            sb.append("</h2>");
            for(int x = 0; x < lehrgaenge.size(); x++)
               {
               Lehrgang lg = lehrgaenge.get(x);
               LehrgangsErweiterung lge = m.getErweiterung(LehrgangsErweiterung.class);
               LehrgangsTeilnahme ltn = lge.getLehrgangsteilnahme(lg);
               if(ltn != null && ltn.getBestanden().isTrue())
                  {
                  String date = null;
                  sb.append(lg.getName().getValue());
                  if(ltn.getDatum().isNotNull())
                     {
                     Date d = ltn.getDatum().getValue();
                     // Medium date style of the default locale.
                     DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                     date = df.format(d);
                     }
                  if(date != null)
                     {
                     sb.append(" (");
                     sb.append(date);
                     sb.append(")");
                     }
                  sb.append("<BR>");
                  }
               }
            }
         string = sb.toString();
         }
      // Any other keyword is left to the base class.
      if(string == null)
         {
         string = super.getKeywordSubstitution(keyword);
         }
      return string;
      }

   /**
    * Queries members with no exit date, no death date, not flagged deleted and, when status is
    * non-null, with that status, ordered by nachname. On query failure the transaction is rolled
    * back and the exception rethrown; otherwise the transaction is closed.
    */
   private List<Mitglied> findMitglieder(Status status) throws PersistenceException
      {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      ComplexCondition complexQuery = new ComplexCondition(em, Mitglied.class);
      complexQuery.setDepth(Integer.MAX_VALUE);
      ConditionGroup cgroup = new ConditionGroup();
      Condition con = new Condition(null, "austrittsdatum", Operator.IS_NULL, "");
      cgroup.addCondition(con);
      con = new Condition(null, "verstorbenAm", Operator.IS_NULL, "");
      cgroup.addCondition(con);
      if(status != null)
         {
         con = new Condition(null, "status", Operator.EQUALS, status);
         cgroup.addCondition(con);
         }
      con = new Condition(null, "deleted", Operator.NOT_EQUAL, true);
      cgroup.addCondition(con);
      complexQuery.setConditions(cgroup);
      complexQuery.setOrderBy(em.getObjectMapper(Mitglied.class).getAttribute("nachname"));
      List<Mitglied> mitglieder;
      try
         {
         mitglieder = em.getByComplexCondition(complexQuery);
         }
      catch(PersistenceException e)
         {
         em.rollbackTransaction();
         throw e;
         }
      em.closeTransaction();
      return mitglieder;
      }

   /**
    * Same transaction handling as findMitglieder, selecting courses whose deleted flag is false,
    * ordered by name.
    */
   private List<Lehrgang> findLehrgaenge() throws PersistenceException
      {
      EntityManager em = EntityManager.getDefaultEntityManager();
      em.startTransaction();
      ComplexCondition complexQuery = new ComplexCondition(em, Lehrgang.class);
      complexQuery.setDepth(Integer.MAX_VALUE);
      ConditionGroup cgroup = new ConditionGroup();
      Condition con = new Condition(null, "deleted", Operator.EQUALS, false);
      cgroup.addCondition(con);
      complexQuery.setConditions(cgroup);
      complexQuery.setOrderBy(em.getObjectMapper(Lehrgang.class).getAttribute("name"));
      List<Lehrgang> lehrgaenge;
      try
         {
         lehrgaenge = em.getByComplexCondition(complexQuery);
         }
      catch(PersistenceException e)
         {
         em.rollbackTransaction();
         throw e;
         }
      em.closeTransaction();
      return lehrgaenge;
      }

   }
