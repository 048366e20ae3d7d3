/*
 * Base of the rule tree. Each rule gets its own GUID and may have a parent composite, and every
 * subclass must implement evaluate and checkForCycle.
 */
package de.bramezo.verein.rules;

import de.bramezo.util.GUID;

import java.util.List;
import java.util.Map;

public abstract class Rule
{
    private GUID id = new GUID();
    private Rule parent;

    public abstract boolean evaluate(Object subject, Map<String, Object> variables);
    
    public Rule getParent()
    {
        return parent;
    }
    
    public void setParent(Rule parent)
    {
        this.parent = parent;
    }
    
    public abstract void checkForCycle(List kette);
}
