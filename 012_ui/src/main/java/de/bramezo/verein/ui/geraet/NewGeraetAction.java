/*
 * Menu action that opens an editor on a new, unsaved Geraet in the active workbench window.
 * Registered through init, it is enabled on each session start only when writeGeraetPermission is
 * granted, and its tooltip is set to match.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class NewGeraetAction extends WorkbenchWindowAction implements SessionListener
{
    public NewGeraetAction()
    {
        super(Localize.getString("NewGeraetAction.title.text"));
    }
    
    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        Geraet geraet = new Geraet();
        // The new object is only handed to the editor; nothing is stored here.
        window.addEditor(GeraetEditor.ID, geraet);
    }

    public void init(WorkbenchWindow window)
    {
        // Registration is needed because the enabled state is set only when a session starts.
        SessionManager.getInstance().addSessionListener(this);
    }

    @Override
    public void sessionStarted(SessionEvent evt)
    {
        Permission perm = AuthUtilities.getInstance().getPermission("writeGeraetPermission");
        // A missing permission counts as denied. The action is then disabled, and the tooltip
        // names the missing write permission instead of describing the action.
        boolean enabled = perm != null && perm.isAccessAllowed();
        setEnabled(enabled);
        if(enabled)
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("NewGeraetAction.tooltip"));
        else
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("writeGeraetPermission.missing.text"));
    }

    @Override
    public void sessionInvalidated(SessionEvent evt)
    {
    }
}
