/*
 * Combines child rules with logical OR and stops at the first child that yields true. With no
 * children it yields false. Children are linked to this rule through setParent on add and unlinked
 * on remove.
 */
package de.bramezo.verein.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrRule extends Rule
{
    private List<Rule> rules = new ArrayList<Rule>();

    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        boolean result = false;
        for ( int i = 0; i < rules.size(); i++ )
        {
            result = result || rules.get(i).evaluate(subject, params);
            if(result) break;
        }
        return result;
    }

    public void add(Rule rule)
    {
        rules.add(rule);
        rule.setParent(this);
    }

    /**
     * Returns a copy of the child list, so edits by callers do not reach this rule.
     */
    public List<Rule> getRules()
    {
        return new ArrayList<Rule>(rules);
    }
    
    public void remove(Rule rule)
    {
        if(rule != null)
        {
            rules.remove(rule);
            rule.setParent(null);
        }
    }
    
    @Override
    public String toString()
    {
        String str = "OR\r\n(\r\n";
        for ( int i = 0; i < rules.size(); i++ )
        {
            Rule rule = rules.get(i);
            if(i > 0)
            {
                str += ",";
            }
            str += rule.toString();
        }
        str += "\r\n)";
        return str;
    }

    /**
     * Visits every child with the same kette list, so leaf rules end the descent.
     */
    @Override
    public void checkForCycle(List kette)
    {
        for ( int i = 0; i < rules.size(); i++ )
        {
            rules.get(i).checkForCycle(kette);
        }
    }

}
