/*
 * Swing action whose tooltip and icon show the state of background replication, and which starts
 * the next replication round at once when it is triggered. The constructor registers it with the
 * single replication thread. Each started, failed or finished callback then swaps the tooltip and
 * the icon together. The thread calls these callbacks from its own run loop.
 */
package de.bramezo.verein.ui.replication;

import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class ReplicationAction extends AbstractAction implements ReplicationListener
{

	public ReplicationAction()
	{
		super(Localize.getString("ReplicationAction.title.text"));
		// Until the first event arrives, the action shows the failed icon with a generic localized
		// tooltip.
		setFailed(Localize.getString("replication.failed.tooltip"));
		ReplicationThread.getInstance().addReplicationListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Interrupting ends the replication thread's 30-second sleep, so it rechecks its running
		// flag and begins another round right away.
		ReplicationThread.getInstance().interrupt();
	}

	private void setFailed(String message)
	{
		putValue(Action.SHORT_DESCRIPTION, message);
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/icons/syncronize_failed.png")));
	}
	private void setStarted()
	{
		putValue(Action.SHORT_DESCRIPTION, Localize.getString("replication.started.tooltip"));
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/icons/syncronize_active.png")));
	}
	private void setFinished()
	{
		putValue(Action.SHORT_DESCRIPTION, Localize.getString("replication.finished.tooltip"));
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/icons/syncronize_ok.png")));
	}

	@Override
	public void replicationStarted(ReplicationEvent evt)
	{
		setStarted();
	}

	@Override
	public void replicationFailed(ReplicationEvent evt)
	{
		// The failure tooltip is the event's message, one of the thread's German texts or an
		// exception message that can be null.
		setFailed(evt.getMessage());
	}

	@Override
	public void replicationFinished(ReplicationEvent evt)
	{
		setFinished();
	}

}
