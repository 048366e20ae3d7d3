/*
 * Editor page that lists a Mitglied's Dienstgrad awards (DienstgradVerleihung) in a table and
 * offers add, edit and remove. setData sorts the member's award list by date and wraps it in a
 * DienstgradTableModel, so table changes act on that list. Adding loads the non-deleted Dienstgrad
 * records, lets the user pick one, then asks for the award details in a DienstgradVerleihungPanel
 * dialog. Each action marks the page dirty. cancel resets the award list and every award it holds.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.gui.selection.SelectionDialog;
import de.bramezo.gui.selection.SelectionModel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.objects.VList;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.dienstgrad.Dienstgrad;
import de.bramezo.verein.dienstgrad.DienstgradErweiterung;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.ui.Localize;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class DienstgradPage extends AbstractEditorPage<Mitglied> implements ActionListener
{
    private static final Log LOG = Log.getLogger(DienstgradPage.class);

    private ModifiableTable<DienstgradVerleihung> table;
    private JButton add;
    private JButton remove;
    private JButton edit;

    public DienstgradPage()
    {
        setTitle(Localize.getString("DienstgradPage.title.text"));
        createViews();
    }

    @Override
    public void setData(Mitglied data)
    {
        super.setData(data);
        DienstgradErweiterung erweiterung = data.getErweiterung(DienstgradErweiterung.class);
        VList<DienstgradVerleihung> dienstgrade = erweiterung.getDienstgradVerleihungen();
        // Sorts awards by date, oldest first. An award without a date counts as the moment the
        // comparator was created, so it sorts after every award dated earlier. now is fixed per
        // comparator, so all comparisons use the same instant.
        dienstgrade.sort(new Comparator<DienstgradVerleihung>()
                {
            private final Date now = new Date();

            @Override
            public int compare(DienstgradVerleihung o1, DienstgradVerleihung o2)
                    {
                Date d1 = o1.getDatum().getValue();
                Date d2 = o2.getDatum().getValue();
                if(d1 == null)
                {
                    d1 = now;
                }
                if(d2 == null)
                {
                    d2 = now;
                }
                return d1.compareTo(d2);
                    }
                });
        // A new model is built on every setData, so the table always shows the list of the member
        // passed last.
        table.setModel(new DienstgradTableModel(dienstgrade));
    }

    private PartitionedPanel createViews()
    {
        setLayout(new GridLayout(1, 1));
        removeAll();
        PartitionedPanel ppanel = new PartitionedPanel();
        ppanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        add(ppanel);

        ppanel.addSeparator(Localize.getString("dienstgrade.text"));
        table = new ModifiableTable<DienstgradVerleihung>();
        // The row sorter can reorder the view, so edit and remove convert the selected view row to
        // a model index before using it.
        table.getTable().setAutoCreateRowSorter(true);
        ppanel.add(table, 1, 1, 1, 1.0, 1.0);
        table.addActionListener(this);
        return ppanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand() == "ADD")
        {
            addDienstgradVerleihung();
        }
        else if(e.getActionCommand() == "REMOVE")
        {
            removeDienstgradVerleihung();
        }
        else if(e.getActionCommand() == "EDIT")
        {
            editDienstgradVerleihung();
        }
    }

    /**
     * The transaction covers only the query, and inTransaction tells the catch block whether a
     * rollback is still due. The award is added only when both dialogs end with OK. The page is
     * marked dirty whenever no exception occurs, even after a cancel.
     */
    private void addDienstgradVerleihung()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        boolean inTransaction = false;
        try
        {
            em.startTransaction();
            inTransaction = true;
            List<Dienstgrad> list = em.getByConditionAsList(Dienstgrad.class, "deleted=false", Integer.MAX_VALUE);
            em.closeTransaction();
            inTransaction = false;
            // Sorted by Dienstgrad's natural order; the dialog's selected row is then used as an
            // index into this same list.
            Collections.sort(list);
            SelectionModel<Dienstgrad> model = new DefaultSelectionModel(Localize.getString("dienstgrad.name.text"));
            model.setData(list);
            Window window = Workbench.getActiveWindow();
            SelectionDialog<Dienstgrad> dlg = new SelectionDialog<Dienstgrad>(window, (TableModel) model);
            dlg.setCellRenderer(Object.class, new DienstgradRenderer());
            dlg.show();
            int index = dlg.getSelectedRow();
            if(dlg.isClosedWithOK() && index >= 0)
            {
                Dienstgrad dg = list.get(index);
                DienstgradTableModel tableModel = (DienstgradTableModel) table.getModel();
                DienstgradVerleihung verleihung = new DienstgradVerleihung();
                verleihung.setDienstgrad(dg);
                // Links the new award to the member's DienstgradErweiterung before the details
                // dialog opens.
                verleihung.setErweiterung(getData().getErweiterung(DienstgradErweiterung.class));
                DienstgradVerleihungPanel panel = new DienstgradVerleihungPanel(verleihung);
                int ret = panel.showDialog(window);
                if(ret == JOptionPane.OK_OPTION)
                {
                    tableModel.add(verleihung);
                }
            }
        }
        catch (Exception ex)
        {
            LOG.error("", ex);
            if(inTransaction)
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
            return;
        }
        setDirty(true);
    }

    private void editDienstgradVerleihung()
    {
        Window window = Workbench.getActiveWindow();
        DienstgradTableModel tableModel = (DienstgradTableModel) table.getModel();
        int row = table.getSelectedRow();
        row = table.getTable().convertRowIndexToModel(row);
        DienstgradVerleihung verleihung = tableModel.get(row);
        // Records whether the award already had unsaved edits before the dialog opens.
        boolean changed = ValidationUtilities.isChanged(verleihung.getValidateableObjects());
        DienstgradVerleihungPanel panel = new DienstgradVerleihungPanel(verleihung);
        // The page is marked dirty and the row refreshed either way. A cancel without unsaved
        // edits before the dialog goes back to the stored values.
        if(panel.showDialog(window) != JOptionPane.OK_OPTION && !changed)
        {
            ValidationUtilities.resetValidateableObjects(verleihung);
        }
        setDirty(true);
        tableModel.fireTableRowsUpdated(row, row);
    }

    private void removeDienstgradVerleihung()
    {
        DienstgradTableModel tableModel = (DienstgradTableModel) table.getModel();
        int row = table.getSelectedRow();
        row = table.getTable().convertRowIndexToModel(row);
        // Removes the award from the member's award list through the model; the view row was first
        // converted to a model index.
        tableModel.remove(row);
        setDirty(true);
    }
    @Override
    public void cancel()
    {
        // After the base cancel, the award list itself is reset. Each award it still holds is then
        // reset too, which covers field edits made through the dialogs.
        super.cancel();
        DienstgradErweiterung erweiterung = getData().getErweiterung(DienstgradErweiterung.class);
        VList<DienstgradVerleihung> verleihungen = erweiterung.getDienstgradVerleihungen();
        verleihungen.reset();
        if(verleihungen.isNotNull())
        {
            for(DienstgradVerleihung verleihung : verleihungen.getValue())
            {
                ValidationUtilities.resetValidateableObjects(verleihung);
            }
        }
    }
}
