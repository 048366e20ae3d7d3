/*
 * Editor page for a Geraet that shows two tables: the inspection types attached to the device and
 * the inspections held in its PruefungsErweiterung. setData builds a table model over each list it
 * gets from the device, so the table buttons add to and remove from those lists through the
 * models. Every inspection touched through the buttons is collected in newOrChanged: cancel resets
 * its validateable values, save stores the ones no longer in the extension's list, and afterSave
 * applies its values. The constructor calls createViews, so both tables exist before setData sets
 * their models.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.Pruefung;
import de.bramezo.verein.geraet.PruefungsErweiterung;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class PruefungsPage extends AbstractEditorPage<Geraet> implements ActionListener
{
    private static final Log LOG = Log.getLogger(PruefungsPage.class);

    private ModifiableTable<Pruefung> pruefungen;
    private JButton add;
    private JButton remove;
    private JButton edit;
    private PruefungsTableModel model;
    /**
     * Each inspection that was added, confirmed with OK in the edit dialog, or removed. An
     * inspection is appended again on every OK, so entries can repeat, and nothing in this class
     * clears the list.
     */
    private List<Pruefung> newOrChanged = new ArrayList<Pruefung>();
    private ModifiableTable<PruefungsTyp> pruefungsTypen;
    private PruefungsTypTableModel ptmodel;

    public PruefungsPage()
    {
        setTitle(Localize.getString("PruefungsPage.title.text"));
        createViews();
    }

    public void setData(Geraet data)
    {
        super.setData(data);
        // The model is built over the list returned by the extension. Adding or removing through
        // the model changes that list directly.
        PruefungsErweiterung perw = data.getErweiterung(PruefungsErweiterung.class);
        VList<Pruefung> pruefungsListe = perw.getPruefungen();
        model = new PruefungsTableModel(pruefungsListe);
        pruefungen.setModel(model);
        // Column 0 is the date column of PruefungsTableModel. Its width is set after setModel, so
        // it applies to the columns of the new model.
        pruefungen.getTable().getColumnModel().getColumn(0).setPreferredWidth(100);
        pruefungen.getTable().revalidate();

        // The types table is rebuilt the same way, over the device's own list of attached types.
        VList<PruefungsTyp> prTypes = data.getPruefungsTypen();
        ptmodel = new PruefungsTypTableModel(prTypes);
        pruefungsTypen.setModel(ptmodel);
        pruefungsTypen.getTable().getColumnModel().getColumn(0).setPreferredWidth(100);
        pruefungsTypen.getTable().revalidate();
    }

    public void cancel()
    {
        super.cancel();
        // After the base cancel, each touched inspection is reset, which also undoes edits that
        // were confirmed with OK during this session.
        for (Pruefung pr : newOrChanged)
        {
            ValidationUtilities.resetValidateableObjects(pr);
        }
    }

    public void save() throws Exception
    {
        super.save();
        EntityManager em = EntityManager.getDefaultEntityManager();
        PruefungsErweiterung perw = getData().getErweiterung(PruefungsErweiterung.class);
        // This local variable hides the table field of the same name inside save.
        VList<Pruefung> pruefungen = perw.getPruefungen();
        for (Pruefung pr : newOrChanged)
        {
            // An inspection still in the list is not stored here. Only inspections missing from it
            // are stored one by one, such as those that remove() dropped after setting their
            // deleted flag.
            if (!pruefungen.contains(pr))
                em.store(pr, Integer.MAX_VALUE); //Store the element here if it is not part of the VList
        }
    }

    public void afterSave()
    {
        super.afterSave();
        // The counterpart of the reset in cancel, run for the same set of touched inspections once
        // the save is done.
        for (Pruefung pr : newOrChanged)
        {
            ValidationUtilities.applyValidateableObjects(pr);
        }
    }

    private PartitionedPanel createViews()
    {
        // Any existing content is removed first, and a one-cell grid then gives the whole page to
        // the single partitioned panel.
        setLayout(new GridLayout(1,1));
        removeAll();
        PartitionedPanel ppanel = new PartitionedPanel(1);
        ppanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        add(ppanel);

        ppanel.addSeparator(Localize.getString("pruefungsTypen.text"));
        pruefungsTypen = new ModifiableTable<PruefungsTyp>();
        pruefungsTypen.setPreferredSize(new Dimension(600, 100));
        // Types can only be attached or detached from this page, and actionPerformed has no edit
        // branch for them, so their edit button is hidden.
        pruefungsTypen.setEditButtonVisible(false);
        ppanel.add(pruefungsTypen, 1, 1, 1, 1.0, 0.1);
        // Both tables report to this page, and actionPerformed tells them apart by the event
        // source.
        pruefungsTypen.addActionListener(this);

        ppanel.addSeparator(Localize.getString("pruefungen.text"));
        pruefungen = new ModifiableTable<Pruefung>();
        pruefungen.setPreferredSize(new Dimension(600, 100));
        ppanel.add( pruefungen, 1, 1, 1, 1.0, 0.9 );
        pruefungen.addActionListener(this);
        return ppanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // An event from any other source is handled as one from the types table.
        if(e.getSource() == pruefungen)
        {
            if (e.getActionCommand() == "ADD")
                add();
            else if (e.getActionCommand() == "EDIT")
                edit();
            else if (e.getActionCommand() == "REMOVE")
                remove();
        }
        else
        {
            if (e.getActionCommand() == "ADD")
                addTyp();
            else if (e.getActionCommand() == "REMOVE")
                removeTyp();
        }
        // The page is marked dirty after every button event, even when the dialog behind it was
        // cancelled.
        setDirty(true);
    }

    private void removeTyp()
    {
        int row = pruefungsTypen.getSelectedRow();
        // The selected view row can differ from the model row once the table is sorted, so it is
        // converted before removal.
        row = pruefungsTypen.getTable().convertRowIndexToModel(row);
        ptmodel.remove(row);
    }

    private void addTyp()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // The query returns every type not flagged deleted, whether or not it is already
            // attached to this device.
            List<PruefungsTyp> list = em.getByConditionAsList(PruefungsTyp.class, "deleted=false", Integer.MAX_VALUE);
            // The transaction is closed before the dialog opens, so it is not held open while the
            // user chooses.
            em.closeTransaction();

            DefaultSelectionModel<PruefungsTyp> model = new DefaultSelectionModel<PruefungsTyp>(Localize.getString("PruefungsTyp.text"), PruefungsTyp.class);
            model.setData(list);

            SelectionDialog<PruefungsTyp> dlg = new SelectionDialog<PruefungsTyp>((Window)getTopLevelAncestor(), model);
            dlg.setText(Localize.getString("PruefungsTyp.auswahl.text"));
            dlg.setCellRenderer(PruefungsTyp.class, new PruefungsTypRenderer());
            dlg.pack();
            dlg.setVisible(true);
            // The selected rows are used as indexes into list, the same list that filled the
            // selection model. For example, rows {0, 2} attach the first and third loaded types.
            int[] rows = dlg.getSelectedRows();
            for (int i = 0; i < rows.length; i++)
            {
                ptmodel.add(list.get(rows[i]));
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged, even one raised after the transaction was already closed. A
            // rollback is then attempted, and a failure of the rollback is only logged.
            LOG.error("", ex);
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

    private void add()
    {
        PruefungsErweiterung perw = getData().getErweiterung(PruefungsErweiterung.class);
        Pruefung pruefung = new Pruefung();
        // The link is set before the panel is built, because PruefungsPanel reaches the device's
        // attached types through this extension.
        pruefung.setPruefungsErweiterung(perw);
        PruefungsPanel ppanel = new PruefungsPanel(pruefung);
        int ret = ppanel.showDialog(this);
        // On cancel the new object is dropped and is neither added to the table nor recorded.
        if (ret == JOptionPane.OK_OPTION)
        {
            model.add(pruefung);
            newOrChanged.add(pruefung);
        }
    }

    private void edit()
    {
        int row = pruefungen.getSelectedRow();
        row = pruefungen.getTable().convertRowIndexToModel(row);
        Pruefung pruefung = model.get(row);
        // Without unsaved edits before the dialog, a cancel can go back to the stored values.
        boolean changed = ValidationUtilities.isChanged(pruefung.getValidateableObjects());
        PruefungsPanel ppanel = new PruefungsPanel(pruefung);
        int ret = ppanel.showDialog(this);
        if (ret == JOptionPane.OK_OPTION)
        {
            newOrChanged.add(pruefung);
            // Only the edited row is repainted, since the dialog changed the object in place.
            model.fireTableRowsUpdated(row, row);
        }
        else if (!changed)
        {
            ValidationUtilities.resetValidateableObjects(pruefung);
        }
    }

    private void remove()
    {
        int row = pruefungen.getSelectedRow();
        row = pruefungen.getTable().convertRowIndexToModel(row);
        Pruefung pruefung = model.get(row);
        // The deleted flag is set before the inspection leaves the list, and the inspection is
        // recorded. This lets save find it as missing from the list and store it with the flag.
        pruefung.setDeleted(true);
        model.remove(row);
        newOrChanged.add(pruefung);
    }
}
