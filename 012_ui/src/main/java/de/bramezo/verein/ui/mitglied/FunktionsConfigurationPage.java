/*
 * Configuration page for maintaining the list of Funktion records. On its first call, activate
 * builds the list and loads the records. It also routes the list's ADD, REMOVE and EDIT commands
 * to the matching methods, and each of these records the touched object in modifiedFunktion. save
 * then stores every recorded object in one transaction and applies their pending edits, while
 * cancel resets them. Without the admin permission the whole page is disabled and so stays read
 * only.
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
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class FunktionsConfigurationPage extends AbstractConfigurationPage
{
   private static final Log LOG = Log.getLogger(FunktionsConfigurationPage.class);
   /**
    * Holds the objects that were changed, added or marked deleted since the page was built; an
    * object edited twice is listed twice and so stored twice.
    */
   private List<Funktion> modifiedFunktion = new ArrayList<Funktion>();
   private VModifiableList<Funktion> funktionen;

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
         for(int i = 0; i < modifiedFunktion.size(); i++)
         {
            em.store(modifiedFunktion.get(i), Integer.MAX_VALUE);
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
         // The error dialog shows the exception text, and modifiedFunktion is left as it is, so a
         // later save stores the same objects again.
         JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
         return;
      }
      for(int i = 0; i < modifiedFunktion.size(); i++)
      {
         ValidationUtilities.applyValidateableObjects(modifiedFunktion.get(i));
      }
   }

   @Override
   public void activate()
   {
      // A null list marks the first call, so the views are built and the data is loaded only once
      // per page.
      if(funktionen == null)
      {
         createViews();
         Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
         if(perm == null || !perm.isAccessAllowed())
         {
            // Disables every child component when adminPermission is missing or denied.
            SwingUtils.setEnabledRecursive(this, false);
         }
         EntityManager em = EntityManager.getDefaultEntityManager();
         try
         {
            em.startTransaction();
            List<Funktion> list = em.getByConditionAsList(Funktion.class, "", Integer.MAX_VALUE);
            Utilities.filterDeleted(list);
            VList<Funktion> vlist = new VList();
            vlist.setValue(list);
            funktionen.setValidateableObject(vlist);
            funktionen.setSingleSelection(true);
            em.closeTransaction();
         }
         catch(Exception ex)
         {
            LOG.error("", ex);
            // If loading fails, the list is bound to an empty VList, so the page still opens and
            // the listener below is still added.
            funktionen.setValidateableObject(new VList<Funktion>());
            try
            {
               em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
               LOG.error("", e);
            }
         }
         funktionen.addActionListener(new ActionListener()
         {

            @Override
            public void actionPerformed(ActionEvent e)
            {
               // Action commands other than ADD, REMOVE and EDIT pass through with no effect.
               if("ADD".equals(e.getActionCommand()))
               {
                  addNewFunktion();
               }
               else if("REMOVE".equals(e.getActionCommand()))
               {
                  removeFunktion();
               }
               else if("EDIT".equals(e.getActionCommand()))
               {
                  editFunktion();
               }
            }
         });
      }
   }

   @Override
   public void cancel()
   {
      super.cancel();
      for(int i = 0; i < modifiedFunktion.size(); i++)
      {
         ValidationUtilities.resetValidateableObjects(modifiedFunktion.get(i));
      }
   }

   protected void editFunktion()
   {
      // Nothing happens without a selection. The Funktion is recorded only when the dialog ends
      // with OK, because FunktionsPanel resets the edits on cancel or close.
      Funktion st = funktionen.getSelectedItem();
      if(st != null)
      {
         FunktionsPanel up = new FunktionsPanel(st);
         int ret = up.showDialog(this);
         if(ret == JOptionPane.OK_OPTION)
         {
            modifiedFunktion.add(st);
         }
      }
   }

   protected void removeFunktion()
   {
      Funktion st = funktionen.getSelectedItem();
      if(st == null)
      {
         return;
      }
      // Removal is soft: the object is flagged deleted and recorded, so save stores the flag, but
      // it leaves the visible list at once.
      st.setDeleted(true);
      modifiedFunktion.add(st);
      funktionen.getValidateableObject().remove(st);
   }

   protected void addNewFunktion()
   {
      // The new Funktion reaches the list and modifiedFunktion only on OK; otherwise it is
      // dropped.
      Funktion st = new Funktion();
      FunktionsPanel up = new FunktionsPanel(st);
      int ret = up.showDialog(this);
      if(ret == JOptionPane.OK_OPTION)
      {
         modifiedFunktion.add(st);
         funktionen.getValidateableObject().add(st);
      }
   }

   private void createViews()
   {
      // A one-cell grid lets the single partitioned panel fill the whole page.
      setLayout(new GridLayout(1, 1));
      PartitionedPanel panel = new PartitionedPanel(2);
      add(panel);
      funktionen = new VModifiableList<Funktion>();
      funktionen.setCellRenderer(new FunktionRenderer());
      panel.add(funktionen, 1, 2, 1, 1, 1);
   }

   @Override
   public String getHelpTitle()
   {
      return Localize.getString("FunktionsConfigurationPage.helptitle.text");
   }
}
