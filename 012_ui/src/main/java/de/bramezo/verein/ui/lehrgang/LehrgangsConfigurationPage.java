/*
 * Lets the user keep the list of courses up to date; the page is disabled for anyone without the
 * admin permission. activate builds the view once and loads the courses as copies rebuilt from
 * XML. Adding, removing and selecting record the affected courses in two pending lists, and a
 * selection opens a LehrgangEditorPanel on the chosen copy. save writes the pending courses in one
 * transaction, copying values onto the stored instance when one is found, and stores removed
 * courses with the deleted flag set.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.rcp.replication.GUIDConverter;
import de.bramezo.gui.ModifiableList;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.lehrgang.Lehrgang;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;
import de.bramezo.xml.serializer.XMLSerializer;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LehrgangsConfigurationPage extends AbstractConfigurationPage implements ActionListener, ListSelectionListener
{
   private static final Log LOG = Log.getLogger(LehrgangsConfigurationPage.class);
   
   private ModifiableList<Lehrgang> lehrgaenge;
   /**
    * Courses taken off the list; save stores them with the deleted flag set instead of erasing
    * them.
    */
   private List<Lehrgang> removed = new ArrayList<Lehrgang>();
   /**
    * Courses that save writes back; every selection adds the selected course again, and new
    * courses are added here too.
    */
   private List<Lehrgang> newOrChanged = new ArrayList<Lehrgang>();
   /**
    * The form for the selected course, or null before the first selection; its accept pushes the
    * rule inputs into that course.
    */
   private LehrgangEditorPanel editPanel;
   private PartitionedPanel contentPanel;
   private JComponent verticalGlue;
   
   public void save()
   {
      // Accepting the open form first makes sure its latest rule edits are on the course before it
      // is stored.
      if (editPanel != null)
         editPanel.accept();
      EntityManager em = EntityManager.getDefaultEntityManager();
      try
      {
         em.startTransaction();
         for  (Lehrgang lg : newOrChanged)
         {
            // Looks the course up by id; when no stored instance is found, the page's own object
            // is stored itself.
            Lehrgang existing = (Lehrgang) em.getByPrimaryKey(Lehrgang.class, Integer.MAX_VALUE, lg.getId());
            if (existing != null)
            {
               // The page's object is a separate copy built in activate, so its values are copied
               // onto the loaded instance, which is then stored.
               existing.setRule(lg.getRule());
               existing.getName().setValue(lg.getName().getValue());
               existing.getGruppen().setValue(lg.getGruppen().getValue());
               existing.getObsolete().setValue(lg.getObsolete().isTrue());
               lg = existing;
            }
            ValidationUtilities.applyValidateableObjects(lg);
            em.store(lg, Integer.MAX_VALUE);
         }
         for (Lehrgang lg : removed)
         {
            lg.setDeleted(true);
            em.store(lg, Integer.MAX_VALUE);
         }
         em.closeTransaction();
      }
      catch (Exception ex)
      {
         // Any failure rolls back the whole transaction and shows the error text in a dialog.
         LOG.error("Unable to store Lehrgang", ex);
         try
         {
            em.rollbackTransaction();
         }
         catch (PersistenceException e)
         {
            LOG.error("", e);
         }
         JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
      }
   }

   public void activate()
   {
      // View and data are built on the first activation only; later calls keep the loaded list and
      // its pending edits.
      if (contentPanel != null)
         return;
      createViews();
      Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
      // Without the permission every component is disabled, but the courses are still loaded for
      // viewing.
      if (perm == null || !perm.isAccessAllowed())
      {
         SwingUtils.setEnabledRecursive(this, false);
      }
      EntityManager em = EntityManager.getDefaultEntityManager();
      try
      {
         em.startTransaction();
         List<Lehrgang> list = em.getByConditionAsList(Lehrgang.class, "", "name", 0, Integer.MAX_VALUE);
         Utilities.filterDeleted(list);
         XMLSerializer ser = new XMLSerializer(true);
         ser.registerConverter(GUID.class, new GUIDConverter());
         ser.registerConverter(Status.class, new StatusConverter());
         for (Lehrgang lg : list)
         {
            // The XML round trip gives the list its own copies, so edits stay off the loaded
            // objects until save; the two converters handle the GUID and Status fields.
            String xml = ser.serialize(lg);
            lg = (Lehrgang) ser.rebuild(xml);
            lehrgaenge.addItem(lg);
            checkLehrgang(lg);
         }
         em.closeTransaction();
      }
      catch (Exception ex)
      {
         LOG.error("Unable to load Lehrgang", ex);
         try
         {
            em.rollbackTransaction();
         }
         catch (PersistenceException e)
         {
            LOG.error("", e);
         }
      }
      
   }
   
   private void checkLehrgang(Lehrgang lg)
   {
   }

   private void createViews()
   {
      setLayout(new GridLayout(1, 1));
      contentPanel = new PartitionedPanel(1);
      contentPanel.setIndentSize(5);
      contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
      lehrgaenge = new ModifiableList<>();
      lehrgaenge.setCellRenderer(new LehrgangRenderer());
      contentPanel.setAnchor(11);
      contentPanel.add(lehrgaenge, 1, 1, 1, 1.0, 0.0);
      
      // The glue below the list takes spare height; valueChanged removes and re-adds it so it
      // stays after the form.
      verticalGlue = contentPanel.addVerticalGlue();
      lehrgaenge.addActionListener(this);
      lehrgaenge.addListSelectionListener(this);
      // Editing happens in the form below the list, so the edit button is hidden and only one
      // course can be selected at a time.
      lehrgaenge.setEditButtonVisible(false);
      lehrgaenge.setSingleSelection(true);
      add(contentPanel);
   }
   
   public String getHelpTitle()
   {
      return Localize.getString("LehrgangsConfigurationPage.helptitle.text");
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == lehrgaenge)
      {
         if ("ADD".equals(e.getActionCommand()))
         {
            // A new course gets a default name, is selected in the list and is queued for save.
            Lehrgang lg = new Lehrgang();
            lg.getName().setValue("Neuer Lehrgang");
            ValidationUtilities.applyValidateableObjects(lg);
            lehrgaenge.addItem(lg);
            lehrgaenge.setSelectedValue(lg);
            newOrChanged.add(lg);
         }
         else if ("REMOVE".equals(e.getActionCommand()))
         {
            // Removed courses also leave the save queue, so save does not store them again as
            // changed.
            for  (Lehrgang lg : lehrgaenge.getSelectedValuesList())
            {
               lehrgaenge.removeItem(lg);
               removed.add(lg);
               newOrChanged.remove(lg);
            }
         }
      }
   }

   @Override
   public void valueChanged(ListSelectionEvent arg0)
   {
      // Adjusting events are skipped so the form is rebuilt once per finished selection change.
      if (!arg0.getValueIsAdjusting())
      {
         Lehrgang lg = lehrgaenge.getSelectedItem();
         // The selected course is queued for save, since its form may change it.
         if (lg != null)
            newOrChanged.add(lg);
         contentPanel.remove(verticalGlue);
         if (editPanel != null)
         {
            // The old form is accepted before it is removed so its rule edits stay on its course.
            editPanel.accept();
            contentPanel.remove(editPanel);
         }
         if (lg != null)
         {
            editPanel = new LehrgangEditorPanel(lg);
            contentPanel.add(editPanel);
         }
         verticalGlue = contentPanel.addVerticalGlue();
      }
   }
}
