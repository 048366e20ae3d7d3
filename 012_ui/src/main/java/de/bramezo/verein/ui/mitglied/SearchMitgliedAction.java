/*
 * Lets the user find members through a search dialog and opens an editor for each one chosen.
 * searchMitglieder is static, so other code can reuse it: it builds a three-column result table,
 * sets the selection mode, adds a search extension and a name ordering, shows the dialog and
 * returns its results after setVisible comes back. The action loads every chosen member in depth
 * within one transaction before opening its editor. Whether the action is enabled follows the read
 * permission at each session start.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SearchMitgliedAction extends WorkbenchWindowAction implements SessionListener
{
    private final static Log LOG = Log.getLogger(SearchMitgliedAction.class);
    
    public SearchMitgliedAction()
    {
        super(Localize.getString("SearchMitgliedAction.title.text"));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        // false, false asks for multiple selection with no empty selection allowed; a null result
        // opens nothing.
        List<Mitglied> mitglieder = searchMitglieder(false, false);
        if(mitglieder != null)
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                for(int i = 0; i < mitglieder.size(); i++)
                {
                    // Loading with depth Integer.MAX_VALUE puts no practical limit on how far
                    // associated objects are fetched before the editor opens. If a load fails
                    // partway, the editors opened so far stay open and the rest are skipped.
                    em.getDeep(mitglieder.get(i), Integer.MAX_VALUE);
                    window.addEditor(MitgliedEditor.ID, mitglieder.get(i));
                }
                em.closeTransaction();
            }
            catch(PersistenceException e)
            {
                LOG.error("", e);
                try
                {
                    em.rollbackTransaction();
                }
                catch(PersistenceException re)
                {
                    LOG.error("", re);
                }
            }
        }
    }
    
    @SuppressWarnings("serial")
    public static List<Mitglied> searchMitglieder(boolean singleSelection, boolean nullAllowed)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        final DateFormat df = DateFormat.getDateInstance();
        // Every row cell is resolved from the Mitglied stored in column 0 of the base model,
        // whatever column is asked for. Columns 0 to 2 map to first name, surname and birth date,
        // and any other column yields "".
        SearchPanel<Mitglied> sp = new SearchPanel<Mitglied>(new DefaultSelectionModel<Mitglied>(new String[] {
            "Vorname", "Nachname", "Geburtsdatum" }) {
            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                Mitglied m = (Mitglied) super.getValueAt(rowIndex, 0);
                if(columnIndex == 0)
                {
                    return m.getVorname().getValue();
                }
                else if(columnIndex == 1)
                {
                    return m.getNachname().getValue();
                }
                else if(columnIndex == 2)
                {
                    return m.getGeburtsdatum().getValue();
                }
                return "";
            }

            @Override
            public Class<?> getColumnClass(int columnIndex)
            {
                // Declaring column 2 as Date makes the table use the Date renderer registered
                // below for birth dates.
                if(columnIndex == 2)
                {
                    return Date.class;
                }
                return super.getColumnClass(columnIndex);
            }
        });
        // Formats dates with the default-locale DateFormat created once above; a null birth date
        // shows as an empty cell instead of "null".
        sp.setRenderer(Date.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if(value != null)
                {
                    setText(df.format(value));
                }
                else
                {
                    setText("");
                }
                return this;
            }
        });

        sp.setSingleSelection(singleSelection);
        sp.setAllowNonSelection(nullAllowed);
        sp.setText(Localize.getString("SearchMitglied.helptitle.text"));
        sp.addSearchExtension(new SearchMitgliedExtension());
        // Orders by surname, then first name, with null names treated as "". For example,
        // ("Meyer", "Anna") comes before ("Meyer", "Ben"), and a null surname sorts before "Abel".
        // String.compareTo is case-sensitive, so "meyer" sorts after "Zander".
        sp.setComparator(new Comparator<Mitglied>() {

            @Override
            public int compare(Mitglied o1, Mitglied o2)
            {
                String n1 = o1.getNachname().getValue();
                String n2 = o2.getNachname().getValue();
                String v1 = o1.getVorname().getValue();
                String v2 = o2.getVorname().getValue();
                if(n1 == null)
                    n1 = "";
                if(n2 == null)
                    n2 = "";
                if(v1 == null)
                    v1 = "";
                if(v2 == null)
                    v2 = "";
                int ret = n1.compareTo(n2);
                if(ret == 0)
                    return v1.compareTo(v2);
                return ret;
            }
        });
        JDialog dlg = sp.createDialog(window, Localize.getString("SearchMitglied.title.text"));
        dlg.setVisible(true);
        // Callers must handle a null return, as actionPerformed does.
        return sp.getResults();
    }
    
    @Override
    public void init(WorkbenchWindow window)
    {
        SessionManager.getInstance().addSessionListener(this);
    }

    @Override
    public void sessionStarted(SessionEvent evt)
    {
        // Same pattern as for creating members, but checks the read permission; a missing
        // permission disables the action and sets the missing-permission tooltip.
        Permission perm = AuthUtilities.getInstance().getPermission("readMitgliedPermission");
        boolean enabled = perm != null && perm.isAccessAllowed();
        setEnabled(enabled);
        if(enabled)
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("SearchMitgliedAction.tooltip"));
        }
        else
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("readMitgliedPermission.missing.text"));
        }
    }

    /**
     * Left empty, so invalidating a session does not change the enabled state.
     */
    @Override
    public void sessionInvalidated(SessionEvent evt)
    {
    }

}
