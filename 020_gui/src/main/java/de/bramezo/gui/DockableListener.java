package de.bramezo.gui;

public interface DockableListener
{
	public void tabMoved(DockableEvent evt);

	public void tabAdded(DockableEvent evt);

	public void tabClosing(DockableEvent evt);

	/**
	 * Asked before a tab is closed by the user; one refusal keeps the tab open.
	 */
	public boolean isTabClosingAllowed(DockableEvent evt);

	public void tabClosed(DockableEvent evt);

	public void tabActivated(DockableEvent evt);
}
