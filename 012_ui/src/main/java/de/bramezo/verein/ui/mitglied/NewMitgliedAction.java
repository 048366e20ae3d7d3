/*
 * Workbench action that opens an editor on a fresh Mitglied. init registers it for session events,
 * and each session start enables it only when the write permission exists and allows access, with
 * a matching tooltip.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class NewMitgliedAction extends WorkbenchWindowAction implements SessionListener
{
    public NewMitgliedAction()
    {
        super(Localize.getString("NewMitgliedAction.title.text"));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        Mitglied mitglied = new Mitglied();
        // The cast relies on the editor registered under MitgliedEditor.ID being a MitgliedEditor;
        // setNew marks the opened member as not yet stored.
        MitgliedEditor ed = (MitgliedEditor) window.addEditor(MitgliedEditor.ID, mitglied);
        ed.setNew(true);
    }

    @Override
    public void init(WorkbenchWindow window)
    {
        SessionManager.getInstance().addSessionListener(this);
    }

    @Override
    public void sessionStarted(SessionEvent evt)
    {
        Permission perm = AuthUtilities.getInstance().getPermission("writeMitgliedPermission");
        // A permission that cannot be found counts as denied.
        boolean enabled = perm != null && perm.isAccessAllowed();
        setEnabled(enabled);
        if(enabled)
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("NewMitgliedAction.tooltip"));
        }
        else
        {
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("writeMitgliedPermission.missing.text"));
        }
    }

    /**
     * Left empty, so the enabled state set at the last session start remains.
     */
    @Override
    public void sessionInvalidated(SessionEvent evt)
    {
    }
}
