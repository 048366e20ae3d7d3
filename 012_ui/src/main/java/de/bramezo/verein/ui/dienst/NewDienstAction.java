/*
 * Workbench action that opens an editor for a fresh, unsaved Dienst in the active window. Its
 * enabled state follows the session: init registers it with the session manager, and each session
 * start rechecks the write permission. It then sets the tooltip to either the action's description
 * or a message about the missing permission.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.verein.dienst.Dienst;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

public class NewDienstAction extends WorkbenchWindowAction implements SessionListener
{
	public NewDienstAction()
	{
		super(Localize.getString("NewDienstAction.title.text"));
	}

	public void actionPerformed(ActionEvent arg0)
	{
		WorkbenchWindow window = Workbench.getActiveWindow();
		Dienst dienst = new Dienst();
		// The editor receives the new object; nothing is stored here.
		window.addEditor(DienstEditor.ID, dienst);
	}

	public void init(WorkbenchWindow window)
	{
		SessionManager.getInstance().addSessionListener(this);
	}

	public void sessionStarted(SessionEvent evt)
	{
		Permission perm = AuthUtilities.getInstance().getPermission("writeDienstPermission");
		// A missing permission object counts as no access, so the action is disabled.
		boolean enabled = perm != null && perm.isAccessAllowed();
		setEnabled(enabled);
		if(enabled)
		{
			putValue("ShortDescription", Localize.getString("NewDienstAction.tooltip"));
		}
		else
		{
			putValue("ShortDescription", Localize.getString("writeDienstPermission.missing.text"));
		}
	}

	/**
	 * Invalidation changes nothing, so the state from the last session start remains.
	 */
	public void sessionInvalidated(SessionEvent evt)
	{
	}
}
