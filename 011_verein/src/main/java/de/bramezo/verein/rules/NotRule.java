/*
 * Inverts the result of one wrapped rule, which becomes this rule's child through setParent.
 * evaluate and checkForCycle need that rule to be set first.
 */
package de.bramezo.verein.rules;

import java.util.List;
import java.util.Map;

public class NotRule extends Rule
{
    private Rule rule;
    public NotRule()
    {
    }
    
    public NotRule(Rule rule)
    {
        this.rule = rule;
        rule.setParent(this);
    }
    
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        return !rule.evaluate(subject, params);
    }
    
    public Rule getRule()
    {
        return rule;
    }
    
    /**
     * A null argument is ignored and leaves the current rule in place.
     */
    public void setRule(Rule rule)
    {
        if(rule != null)
        {
            this.rule = rule;
            rule.setParent(this);
        }
    }

    @Override
    public void checkForCycle(List kette)
    {
        rule.checkForCycle(kette);
    }

}
