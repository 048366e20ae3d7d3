/*
 * Read-only event passed to ETabListener callbacks, carrying the firing pane, the tab header and
 * the content component that header shows.
 */
package de.bramezo.trizia.ui;

import java.awt.Component;

public class ETabEvent
{
    private Object source;
    private Component tab;
    private Component tabbedComponent;

    public ETabEvent(Object source, Component tab, Component tabbedComponent)
    {
        super();
        this.source = source;
        this.tab = tab;
        this.tabbedComponent = tabbedComponent;
    }

    public Object getSource()
    {
        return source;
    }

    public Component getTab()
    {
        return tab;
    }

    public Component getTabbedComponent()
    {
        return tabbedComponent;
    }

}
