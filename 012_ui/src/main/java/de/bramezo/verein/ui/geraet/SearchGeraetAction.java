/*
 * Workbench action that lets the user search for devices and opens an editor for each one picked.
 * searchGeraete shows a search dialog that has three columns and the field filters of
 * SearchGeraetExtension, sorts results by name, and returns the results once the dialog closes.
 * actionPerformed then loads each device fully inside one transaction before opening its editor.
 * The enabled state follows the session: init registers the action as a session listener, and
 * sessionStarted enables it only when the read permission exists and allows access.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.gui.search.SearchPanel;
import de.bramezo.gui.selection.DefaultSelectionModel;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;

public class SearchGeraetAction extends WorkbenchWindowAction implements SessionListener
{
    public SearchGeraetAction()
    {
        super(Localize.getString("SearchGeraetAction.title.text"));
    }

    public void actionPerformed(ActionEvent arg0)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        List<Geraet> geraete = searchGeraete();
        // Nothing happens when the search returns null.
        if (geraete != null)
        {
            EntityManager em = EntityManager.getDefaultEntityManager();
            try
            {
                em.startTransaction();
                try
                {
                    for (int i = 0; i < geraete.size(); i++)
                    {
                        // Each device is loaded in full before its editor opens, all within one
                        // transaction. The finally closes that transaction even when a load fails,
                        // and devices handled before the failure keep their open editors.
                        em.getDeep(geraete.get(i), Integer.MAX_VALUE);
                        window.addEditor(GeraetEditor.ID, geraete.get(i));
                    }
                }
                finally
                {
                    em.closeTransaction();
                }
            }
            catch (PersistenceException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static List<Geraet> searchGeraete()
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        // The selection model holds Geraet objects. getValueAt fetches the object through column 0
        // of the superclass and maps each column to a device field, returning an empty string for
        // any other column.
        SearchPanel<Geraet> sp = new SearchPanel<Geraet>(new DefaultSelectionModel<Geraet>(new String[] { "Geraet", "Inventarnummer", "Typ" }) {

            @Override
            public Object getValueAt(int rowIndex, int columnIndex)
            {
                Geraet geraet = (Geraet) super.getValueAt(rowIndex, 0);
                if (columnIndex == 0)
                    return geraet.getBezeichnung().getValue();
                if (columnIndex == 1)
                    return geraet.getInventarnummer().getValue();
                if (columnIndex == 2)
                    return geraet.getTyp().getValue();
                return "";
            }
        });
        sp.setText(Localize.getString("SearchGeraet.helptitle.text"));
        sp.addSearchExtension(new SearchGeraetExtension());

        // Results are ordered by name with String.compareTo, which is case sensitive.
        sp.setComparator(new Comparator<Geraet>() {

            @Override
            public int compare(Geraet o1, Geraet o2)
            {
                return o1.getBezeichnung().getValue().compareTo(o2.getBezeichnung().getValue());
            }
        });
        JDialog dlg = sp.createDialog(window, Localize.getString("SearchGeraet.title.text"));
        dlg.setVisible(true);
        // The results are read only after setVisible returns.
        return sp.getResults();
    }

    public void init(WorkbenchWindow window)
    {
        SessionManager.getInstance().addSessionListener(this);
    }

    public void sessionStarted(SessionEvent evt)
    {
        Permission perm = AuthUtilities.getInstance().getPermission("readGeraetPermission");
        // A missing permission and a denied permission both disable the action, and the tooltip
        // then shows the missing-permission text.
        boolean enabled = perm != null && perm.isAccessAllowed();
        this.setEnabled(enabled);
        if (enabled)
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("SearchGeraetAction.tooltip"));
        }
        else
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("readGeraetPermission.missing.text"));
        }
    }

    /**
     * The enabled state and tooltip stay as they were when the session ends.
     */
    public void sessionInvalidated(SessionEvent evt)
    {
    }
}
