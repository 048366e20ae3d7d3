/*
 * Modal dialog that lists the non-deleted function history entries in a four-column table (member,
 * function, start, end) and lets the user add, edit and remove them before saving them together.
 * The constructor loads the entries once, sorts them by member name and keeps them in items, which
 * the inner table model reads and changes directly. Adding, editing and removing only change
 * objects in memory and record the entry in modifiedEntry. OK stores the recorded entries in one
 * transaction and then applies their pending values, while Cancel resets those values and closes.
 */
package de.bramezo.verein.ui.funktionen;

import de.bramezo.gui.ModifiableTable;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.TitledPanel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.util.Utilities;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.funktionen.FunctionHistoryEntry;
import de.bramezo.verein.objects.Funktion;
import de.bramezo.verein.ui.Localize;
import de.bramezo.verein.ui.mitglied.FunktionRenderer;
import de.bramezo.verein.ui.mitglied.MitgliedRenderer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class FunktionsHistorienDialog extends JDialog implements ActionListener
{
    private static final Log LOG = Log.getLogger(FunktionsHistorienDialog.class);
    private ModifiableTable<FunctionHistoryEntry> table;
    private JButton ok;
    private JButton cancel;
    private List<FunctionHistoryEntry> items;
    /**
     * Entries touched in this dialog, which save stores and cancel resets; editEntry adds an entry
     * only if it is not already listed, while addEntry and removeEntry append without checking.
     */
    private List<FunctionHistoryEntry> modifiedEntry = new ArrayList<>();

    public FunktionsHistorienDialog()
    {
        super();
        // Application-modal, so other windows are blocked and the caller's setVisible waits until
        // dispose.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        TitledPanel tpanel = new TitledPanel(Localize.getString("FunktionsHistorienDialog.helptitle.text"));
        setTitle(Localize.getString("FunktionsHistorienDialog.title.text"));
        getContentPane().setLayout(new GridLayout(1, 1));
        getContentPane().add(tpanel);
        table = new ModifiableTable<>();
        PartitionedPanel panel = new PartitionedPanel(1);
        panel.addSeparator(Localize.getString("funktionshistorie.text"));
        table.setPreferredSize(new Dimension(600, 300));
        table.addActionListener(this);
        table.setDefaultRenderer(Mitglied.class, new MitgliedRenderer());
        table.setDefaultRenderer(Funktion.class, new FunktionRenderer());
        panel.add(table, 2, 1, 1);
        tpanel.setComponent(panel);
        PartitionedPanel buttons = new PartitionedPanel(2);
        buttons.setIndentSize(0);
        ok = new JButton(Localize.getString("OK.text"));
        buttons.add(ok);
        cancel = new JButton(Localize.getString("CANCEL.text"));
        buttons.add(cancel);
        panel.add(buttons, 2, 4, 1);
        getRootPane().setDefaultButton(ok);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            em.startTransaction();
            // items is read and passed through filterDeleted inside the same transaction.
            items = em.getByConditionAsList(FunctionHistoryEntry.class, null, Integer.MAX_VALUE);
            Utilities.filterDeleted(items);
            em.closeTransaction();
        } catch(Exception ex)
        {
            LOG.error("", ex);
            // If loading failed before items was assigned, an empty list is used so the sort and
            // the table model still work; a failure after assignment keeps the list that was
            // loaded.
            if(items == null)
            {
                items = new ArrayList<>();
            }
            try
            {
                em.rollbackTransaction();
            } catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
        
        // Sort by member name; entries without a member come first
        Collections.sort(items, new Comparator<FunctionHistoryEntry>()
        {
            @Override
            public int compare(FunctionHistoryEntry o1, FunctionHistoryEntry o2)
            {
                // A missing member compares as the empty string; String.compareTo is
                // case-sensitive, so for example "Zahn" sorts before "meier" because 'Z' is 90 and
                // 'm' is 109.
                String s1 = "";
                String s2 = "";
                if(o1.getMitglied().isNotNull())
                {
                    s1 = o1.getMitglied().getValue().getName();
                }
                if(o2.getMitglied().isNotNull())
                {
                    s2 = o2.getMitglied().getValue().getName();
                }
                return s1.compareTo(s2);
            }
        });
        // The model is attached only after sorting, so the first display already shows the sorted
        // order.
        FunctionHistorieModel model = new FunctionHistorieModel();
        table.setModel(model);
    }

    class FunctionHistorieModel extends AbstractTableModel
    {

        public FunctionHistorieModel()
        {
            super();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            // Columns 0 and 1 report the classes for which the constructor registered
            // MitgliedRenderer and FunktionRenderer, so those renderers draw them.
            if(columnIndex == 0)
            {
                return Mitglied.class;
            } else if(columnIndex == 1)
            {
                return Funktion.class;
            } else if(columnIndex == 2)
            {
                return Date.class;
            } else if(columnIndex == 3)
            {
                return Date.class;
            }
            // Any other index falls back to AbstractTableModel's Object.class.
            return super.getColumnClass(columnIndex);
        }

        @Override
        public String getColumnName(int column)
        {
            // An index outside 0 to 3 gets an empty header.
            String name = "";
            switch(column)
            {
                case 0:
                    name = Localize.getString("mitglied.name.text");
                    break;
                case 1:
                    name = Localize.getString("funktion.text");
                    break;
                case 2:
                    name = Localize.getString("von.text");
                    break;
                case 3:
                    name = Localize.getString("bis.text");
                    break;
            }
            return name;
        }

        @Override
        public int getColumnCount()
        {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Each column returns the raw value of the entry's holder, which can be null, for
            // example a new entry without an end date; any other column yields null.
            Object value = null;
            if(columnIndex == 0)
            {
                value = items.get(rowIndex).getMitglied().getValue();
            } else if(columnIndex == 1)
            {
                value = items.get(rowIndex).getFunktion().getValue();
            } else if(columnIndex == 2)
            {
                value = items.get(rowIndex).getStart().getValue();
            } else if(columnIndex == 3)
            {
                value = items.get(rowIndex).getEnd().getValue();
            }
            return value;
        }

        @Override
        public int getRowCount()
        {
            return items.size();
        }

        /**
         * Both mutators change the shared items list and fire a full data change, so the table
         * rereads every row.
         */
        public void remove(FunctionHistoryEntry st)
        {
            items.remove(st);
            fireTableDataChanged();
        }

        public void add(FunctionHistoryEntry st)
        {
            items.add(st);
            fireTableDataChanged();
        }

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(ok == e.getSource())
        {
            save();
        } else if(cancel == e.getSource())
        {
            cancel();
        } else if(table == e.getSource())
        {
            // Commands other than ADD, REMOVE and EDIT from the table are ignored.
            if("ADD".equals(e.getActionCommand()))
            {
                addEntry();
            } else if("REMOVE".equals(e.getActionCommand()))
            {
                removeEntry();
            } else if("EDIT".equals(e.getActionCommand()))
            {
                editEntry();
            }
        }

    }

    protected void editEntry()
    {
        // The selected view row is converted to a model index because the view may be sorted
        // differently from items; for example, view row 0 may be items index 3. A row must be
        // selected.
        int row = table.getSelectedRow();
        row = table.getTable().convertRowIndexToModel(row);
        FunctionHistoryEntry st = items.get(row);
        FunctionHistoryEntryPanel up = new FunctionHistoryEntryPanel(st);
        int ret = up.showDialog(this);
        // Only OK records the entry, once, and redraws the table to show its pending values; on
        // any other result the panel has already reset it.
        if(ret == JOptionPane.OK_OPTION)
        {
            if(!modifiedEntry.contains(st))
            {
                modifiedEntry.add(st);
            }
            ((FunctionHistorieModel) table.getModel()).fireTableDataChanged();
        }
    }

    protected void removeEntry()
    {
        int row = table.getSelectedRow();
        row = table.getTable().convertRowIndexToModel(row);
        FunctionHistoryEntry st = items.get(row);
        // The entry is only flagged as deleted and recorded; its row leaves items now, but the
        // database sees the flag only when save stores it.
        st.setDeleted(true);
        modifiedEntry.add(st);
        FunctionHistorieModel model = (FunctionHistorieModel) table.getModel();
        model.remove(st);
    }

    protected void addEntry()
    {
        // A new entry is recorded and appended only on OK; it goes to the end of items and is not
        // sorted in.
        FunctionHistoryEntry st = new FunctionHistoryEntry();
        FunctionHistoryEntryPanel up = new FunctionHistoryEntryPanel(st);
        int ret = up.showDialog(this);
        if(ret == JOptionPane.OK_OPTION)
        {
            modifiedEntry.add(st);
            FunctionHistorieModel model = (FunctionHistorieModel) table.getModel();
            model.add(st);
        }
    }

    private void save()
    {
        EntityManager em = EntityManager.getDefaultEntityManager();
        try
        {
            // All recorded entries are stored in one transaction, and their pending values are
            // applied only after that transaction closes without error.
            em.startTransaction();
            for(int i = 0; i < modifiedEntry.size(); i++)
            {
                em.store(modifiedEntry.get(i), Integer.MAX_VALUE);
            }
            em.closeTransaction();
            for(int i = 0; i < modifiedEntry.size(); i++)
            {
                ValidationUtilities.applyValidateableObjects(modifiedEntry.get(i));
            }
            // On failure the exception is caught before this line, so the dialog stays open with
            // modifiedEntry intact, and the user can retry OK or choose Cancel.
            dispose();
        } catch(Exception ex)
        {
            LOG.error("Unable to save", ex);
            try
            {
                em.rollbackTransaction();
            } catch(PersistenceException e1)
            {
                LOG.error("", e1);
            }
        }
    }

    private void cancel()
    {
        // Only the recorded entries are reset; rows already added to or removed from items are
        // left as they are, since the dialog is disposed and the next one reloads from the
        // database.
        for(int i = 0; i < modifiedEntry.size(); i++)
        {
            ValidationUtilities.resetValidateableObjects(modifiedEntry.get(i));
        }
        dispose();
    }
}
