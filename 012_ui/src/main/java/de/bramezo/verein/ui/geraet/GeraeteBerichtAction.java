/*
 * Menu action that opens the equipment report and is enabled per session by readGeraetPermission.
 * init registers it with the session manager, and each started session sets its enabled state and
 * tooltip.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.Localizer;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class GeraeteBerichtAction extends WorkbenchWindowAction implements SessionListener
{
    public GeraeteBerichtAction()
    {
        super(Localizer.getInstance("/localization/de.bramezo.verein.ui").getString("GeraeteBerichtAction.text", new String[]{}));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Constructing the report does all of the loading, saving and showing itself.
        new GeraeteBericht();
    }

    public void init(WorkbenchWindow window)
    {
        SessionManager.getInstance().addSessionListener(this);
    }

    @Override
    public void sessionStarted(SessionEvent evt)
    {
        Permission perm = AuthUtilities.getInstance().getPermission("readGeraetPermission");
        // A missing permission or a denied one disables the action. The tooltip then explains why;
        // when the action is enabled the tooltip is cleared.
        boolean enabled = perm != null && perm.isAccessAllowed();
        setEnabled(enabled);
        if(enabled)
            putValue(Action.SHORT_DESCRIPTION, null);
        else
            putValue(Action.SHORT_DESCRIPTION, Localize.getString("readGeraetPermission.missing.text"));
    }

    /**
     * Ending a session leaves the enabled state as it was.
     */
    @Override
    public void sessionInvalidated(SessionEvent evt)
    {
    }

}
