package de.bramezo.trizia.ui;

/**
 * tabActivated also fires when the first added tab is selected automatically, before tabAdded is
 * fired.
 */
public interface ETabListener
{
    public void tabActivated(ETabEvent evt);
    public void tabAdded(ETabEvent evt);
    public void tabRemoved(ETabEvent evt);
    /**
     * Check before closing a tab panel if this is allowed
     * @param evt The TabEvent
     * @return true, if closing is allowed, false if closing is forbidden.
     */
    public boolean isTabClosingAllowed(ETabEvent evt);
}
