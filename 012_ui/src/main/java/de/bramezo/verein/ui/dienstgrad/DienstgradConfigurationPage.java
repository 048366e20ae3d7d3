/*
 * Lets users maintain the list of Dienstgrad records: activate loads the non-deleted ones into a
 * single-selection list, selecting an entry shows an editor panel below the list, and save writes
 * the collected changes in one transaction. Pending work is tracked in two lists: newOrChanged
 * gets each added or selected entry, and removed gets entries taken out through REMOVE. Because
 * the list holds rebuilt copies, save copies name and rule onto the stored record before storing
 * it. Without the adminPermission access the whole page is disabled once its views are built.
 */
package de.bramezo.verein.ui.dienstgrad;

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
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.ui.Localize;
import de.bramezo.xml.serializer.XMLSerializer;

import java.awt.GridBagConstraints;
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

public class DienstgradConfigurationPage extends AbstractConfigurationPage implements ActionListener, ListSelectionListener
{
    private static final Log LOG = Log.getLogger(DienstgradConfigurationPage.class);

    private ModifiableList<Dienstgrad> dienstgrade;
    /**
     * Entries taken out through REMOVE; save stores each one with its deleted flag set instead of
     * removing it.
     */
    private List<Dienstgrad> removed = new ArrayList<Dienstgrad>();
    /**
     * Entries added or selected since activation; each selection adds the entry again, so it can
     * appear more than once, and save stores each occurrence.
     */
    private List<Dienstgrad> newOrChanged = new ArrayList<>();
    /**
     * Editor for the currently selected entry, replaced on every selection change; null until the
     * first selection.
     */
    private DienstgradEditorPanel editPanel;
    private PartitionedPanel contentPanel;
    /**
     * Glue kept as the last component of contentPanel so the editor panel sits directly under the
     * list.
     */
    private JComponent verticalGlue;

    @Override
    public void cancel()
    {
        super.cancel();
    }

    /**
     * The open editor writes its rule into its entry first. Then all changes are stored in one
     * transaction, and any failure rolls it back and shows the exception text in an error dialog.
     */
    public void save()
    {
        if(editPanel != null)
        {
            editPanel.accept();
        }
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            for (Dienstgrad dg : newOrChanged)
            {
                // Looks up the stored record by the copy's id and updates its rule and name from
                // the copy. When no record is found, the copy itself is stored.
                Dienstgrad existing = em.getByPrimaryKey(Dienstgrad.class, Integer.MAX_VALUE, dg.getId());
                if(existing != null)
                {
                    existing.setRule(dg.getRule());
                    existing.getName().setValue(dg.getName().getValue());
                    dg = existing;
                }
                ValidationUtilities.applyValidateableObjects(dg);
                em.store(dg, Integer.MAX_VALUE);
            }
            for(Dienstgrad dg : removed)
            {
                // A soft delete: the record is stored again with its deleted flag set, and
                // activate filters such records out on the next load.
                dg.setDeleted(true);
                em.store(dg, Integer.MAX_VALUE);
            }
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            LOG.error("Unable to save Dienstgrad", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
            JOptionPane.showMessageDialog(this, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs its body once only: createViews sets contentPanel, so later activations return at once
     * and keep the list and the pending changes.
     */
    public void activate()
    {
        if(contentPanel != null)
        {
            return;
        }

        createViews();
        // The views are built before this check so that the recursive disable also reaches the
        // list and its buttons.
        Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
        if(perm == null || !perm.isAccessAllowed())
        {
            SwingUtils.setEnabledRecursive(this, false);
        }
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            List<Dienstgrad> list = em.getByConditionAsList(Dienstgrad.class, "", "name", 0, Integer.MAX_VALUE);
            // Drops records flagged deleted, so soft-deleted entries never reach the list.
            Utilities.filterDeleted(list);
            XMLSerializer ser = new XMLSerializer(true);
            ser.registerConverter(GUID.class, new GUIDConverter());
            for(Dienstgrad dg : list)
            {
                // Each record gets an XML round trip, so the list holds separate copies. Edits
                // then touch only the copies until save writes them onto the stored records. GUID
                // values are handled by the registered converter.
                String xml = ser.serialize(dg);
                dg = (Dienstgrad) ser.rebuild(xml);
                dienstgrade.addItem(dg);
            }
            em.closeTransaction();
        }
        catch(Exception ex)
        {
            // On a load failure the rollback runs, and the list keeps any entries added before the
            // exception.
            LOG.error("Unable to load Dienstgrad", ex);
            try
            {
                em.rollbackTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
            }
        }
    }

    /**
     * Builds a single-column layout with the list at the top and glue below it. The list reports
     * ADD/REMOVE actions and selection changes back to this page.
     */
    private void createViews()
    {
        setLayout(new GridLayout(1, 1));
        contentPanel = new PartitionedPanel(1);
        contentPanel.setIndentSize(5);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        dienstgrade = new ModifiableList<>();
        dienstgrade.setCellRenderer(new DienstgradRenderer());
        contentPanel.setAnchor(GridBagConstraints.NORTH);
        contentPanel.add(dienstgrade, 1, 1, 1, 1.0, 0.0);
        verticalGlue = contentPanel.addVerticalGlue();
        dienstgrade.addActionListener(this);
        dienstgrade.addListSelectionListener(this);
        // Editing happens in the panel that selection opens, so the list's own edit button is
        // hidden.
        dienstgrade.setEditButtonVisible(false);
        dienstgrade.setSingleSelection(true);
        add(contentPanel);
    }

    public String getHelpTitle()
    {
        return Localize.getString("DienstgradConfigurationPage.helptitle.text");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == dienstgrade)
        {
            if("ADD".equals(e.getActionCommand()))
            {
                Dienstgrad dg = new Dienstgrad();
                dg.getName().setValue("Neuer Dienstgrad");
                ValidationUtilities.applyValidateableObjects(dg);
                dienstgrade.addItem(dg);
                // Selecting the new entry fires valueChanged, which opens its editor.
                dienstgrade.setSelectedValue(dg);
                newOrChanged.add(dg);
            }
            else if("REMOVE".equals(e.getActionCommand()))
            {
                // Each removed entry moves to removed and is dropped from newOrChanged, so save
                // marks it deleted instead of storing its edits.
                for(Dienstgrad dg : dienstgrade.getSelectedValuesList())
                {
                    dienstgrade.removeItem(dg);
                    removed.add(dg);
                    newOrChanged.remove(dg);
                }
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent arg0)
    {
        // Reacts only to the final event of a selection change.
        if(!arg0.getValueIsAdjusting())
        {
            Dienstgrad dg = dienstgrade.getSelectedItem();
            if(dg != null)
            {
                newOrChanged.add(dg);
            }
            // The glue is removed first and added again last, so it always stays below the editor
            // panel.
            contentPanel.remove(verticalGlue);
            if(editPanel != null)
            {
                // The outgoing editor writes its rule into its entry before it is discarded, so
                // rule edits survive switching entries.
                editPanel.accept();
                contentPanel.remove(editPanel);
            }
            if(dg != null)
            {
                editPanel = new DienstgradEditorPanel(dg);
                contentPanel.add(editPanel);
            }
            verticalGlue = contentPanel.addVerticalGlue();
        }
    }

}
