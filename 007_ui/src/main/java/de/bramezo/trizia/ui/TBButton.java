/*
 * Button visibility is applied when an action is attached and again after every property change of
 * that action. A wrapper around the standard JButton listener makes the second check, so any
 * property change re-reads the action's visibility, not only a change of that flag.
 */
package de.bramezo.trizia.ui;

import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * The Toolbar button hides the button if the underlying workbench action is not visible in the current context
 */
class TBButton extends JButton
{
    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action)
    {
        // The standard listener is kept inside the wrapper, so text, icon and enabled updates
        // still happen.
        PropertyChangeListener pl = super.createActionPropertyChangeListener(action);
        pl = new TBPropertyChangeListener(pl);
        return pl;
    }
    
    @Override
    protected void configurePropertiesFromAction(Action action)
    {
        super.configurePropertiesFromAction(action);
        // Other action types leave the button's visibility unchanged.
        if(action instanceof WorkbenchWindowAction)
        {
            WorkbenchWindowAction wa = (WorkbenchWindowAction) action;
            setVisible(wa.isVisible());
        }
    }

    class TBPropertyChangeListener implements PropertyChangeListener
    {
        PropertyChangeListener original;
        
        public TBPropertyChangeListener(PropertyChangeListener pl)
        {
            original = pl;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Delegates first so Swing's normal updates run before visibility is re-read from the
            // button's current action.
            original.propertyChange(evt);
            Action a = getAction();
            if(a instanceof WorkbenchWindowAction)
            {
                WorkbenchWindowAction wa = (WorkbenchWindowAction) a;
                setVisible(wa.isVisible());
            }
        }
    }
}
