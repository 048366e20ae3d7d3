/*
 * Configuration page for maintaining the list of Gruppe records, following the same flow as the
 * Funktion page. The first activate builds the list, loads the records and routes the ADD, REMOVE
 * and EDIT commands to their methods, which collect touched objects in modifiedGruppe. save writes
 * all collected objects in one transaction and then applies their edits, and cancel resets them.
 * Users without the admin permission get a fully disabled page.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class GruppenConfigurationPage extends AbstractConfigurationPage
{
   private static final Log LOG = Log.getLogger(GruppenConfigurationPage.class);
   /**
    * Holds every Gruppe changed, added or flagged deleted since the page was built; repeated edits
    * of one object add it again, and each entry is stored.
    */
   private List<Gruppe> modifiedGruppe = new ArrayList<Gruppe>();
   private VModifiableList<Gruppe> gruppen;

   /**
    * All collected changes are stored in one transaction. Pending edits are applied afterwards
    * only when the commit succeeded.
    */
   @Override
   public void save()
   {
      EntityManager em = EntityManager.getDefaultEntityManager();
      try
      {
         em.startTransaction();
         for(int i = 0; i < modifiedGruppe.size(); i++)
         {
            em.store(modifiedGruppe.get(i), Integer.MAX_VALUE);
         }
         em.closeTransaction();
      }
      catch(Exception ex)
      {
         LOG.error("", ex);
         try
         {
            em.rollbackTransaction();
         }
         catch(PersistenceException e)
         {
            LOG.error("", e);
         }
         // The exception text is shown to the user, and modifiedGruppe stays filled, so the next
         // save stores the same objects again.
         JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
         return;
      }
      for(int i = 0; i < modifiedGruppe.size(); i++)
      {
         ValidationUtilities.applyValidateableObjects(modifiedGruppe.get(i));
      }
   }

   @Override
   public void activate()
   {
      // The list is null only before the first call, so views and data are set up once.
      if(gruppen == null)
      {
         createViews();
         Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
         if(perm == null || !perm.isAccessAllowed())
         {
            // Disables all child components recursively when adminPermission is missing or not
            // granted.
            SwingUtils.setEnabledRecursive(this, false);
         }
         EntityManager em = EntityManager.getDefaultEntityManager();
         try
         {
            em.startTransaction();
            List<Gruppe> list = em.getByConditionAsList(Gruppe.class, "", Integer.MAX_VALUE);
            Utilities.filterDeleted(list);
            VList<Gruppe> vlist = new VList();
            vlist.setValue(list);
            gruppen.setValidateableObject(vlist);
            gruppen.setSingleSelection(true);
            em.closeTransaction();
         }
         catch(Exception ex)
         {
            LOG.error("", ex);
            // On a load error an empty VList is bound, so the page opens empty and the listener is
            // still registered.
            gruppen.setValidateableObject(new VList<Gruppe>());
            try
            {
               em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
               LOG.error("", e);
            }
         }
         gruppen.addActionListener(new ActionListener()
         {

            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Commands other than ADD, REMOVE and EDIT are ignored.
               if("ADD".equals(e.getActionCommand()))
               {
                  addNewGruppe();
               }
               else if("REMOVE".equals(e.getActionCommand()))
               {
                  removeGruppe();
               }
               else if("EDIT".equals(e.getActionCommand()))
               {
                  editGruppe();
               }
            }
         });
      }
   }

   @Override
   public void cancel()
   {
      super.cancel();
      for(int i = 0; i < modifiedGruppe.size(); i++)
      {
         ValidationUtilities.resetValidateableObjects(modifiedGruppe.get(i));
      }
   }

   protected void editGruppe()
   {
      // Without a selection nothing happens. The Gruppe is recorded only on OK, since GruppenPanel
      // resets the edits when the dialog is cancelled or closed.
      Gruppe st = gruppen.getSelectedItem();
      if(st != null)
      {
         GruppenPanel up = new GruppenPanel(st);
         int ret = up.showDialog(this);
         if(ret == JOptionPane.OK_OPTION)
         {
            modifiedGruppe.add(st);
         }
      }
   }

   protected void removeGruppe()
   {
      Gruppe st = gruppen.getSelectedItem();
      if(st == null)
      {
         return;
      }
      // The Gruppe is only flagged deleted and recorded for save, yet it disappears from the shown
      // list right away.
      st.setDeleted(true);
      modifiedGruppe.add(st);
      gruppen.getValidateableObject().remove(st);
   }

   protected void addNewGruppe()
   {
      // The new Gruppe is added to the list and to modifiedGruppe only when the dialog ends with
      // OK.
      Gruppe st = new Gruppe();
      GruppenPanel up = new GruppenPanel(st);
      int ret = up.showDialog(this);
      if(ret == JOptionPane.OK_OPTION)
      {
         modifiedGruppe.add(st);
         gruppen.getValidateableObject().add(st);
      }
   }

   private void createViews()
   {
      // The one-cell grid makes the single partitioned panel take the whole page.
      setLayout(new GridLayout(1, 1));
      PartitionedPanel panel = new PartitionedPanel(2);
      add(panel);
      gruppen = new VModifiableList<Gruppe>();
      gruppen.setCellRenderer(new GruppenRenderer());
      panel.add(gruppen, 1, 2, 1, 1, 1);
   }

   @Override
   public String getHelpTitle()
   {
      return Localize.getString("GruppenConfigurationPage.helptitle.text");
   }
}
