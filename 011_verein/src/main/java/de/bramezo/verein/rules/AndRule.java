/*
 * Combines child rules with logical AND and stops at the first child that yields false. add and
 * remove keep each child's parent link in step with the list. checkForCycle passes the same kette
 * list down to every child.
 */
package de.bramezo.verein.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AndRule extends Rule
{
    private List<Rule> rules = new ArrayList<Rule>();

    @Override
    public boolean evaluate(Object subject, Map<String, Object> params)
    {
        boolean result = false;
        // An AND with no children yields false rather than true, so it never matches.
        if(rules.size() > 0)
        {
            result = true;
        }
        for ( int i = 0; i < rules.size(); i++ )
        {
            result = result && rules.get(i).evaluate(subject, params);
            if(!result) break;
        }
        return result;
    }
    
    public void add(Rule rule)
    {
        if(rule != null)
        {
            rules.add(rule);
            rule.setParent(this);
        }
    }
    
    /**
     * Returns a copy, so callers that change it do not alter this rule's children.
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
        String str = "AND\r\n(\r\n";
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

    @Override
    public void checkForCycle(List kette)
    {
        for ( int i = 0; i < rules.size(); i++ )
        {
            rules.get(i).checkForCycle(kette);
        }
    }

}
