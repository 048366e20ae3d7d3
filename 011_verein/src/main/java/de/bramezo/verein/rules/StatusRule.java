/*
 * Matches a member whose Status equals the configured one, using equals on the member's value. A
 * member without a status never matches, and the rule has no children.
 */
package de.bramezo.verein.rules;

import de.bramezo.verein.Mitglied;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.objects.VStatus;

import java.util.List;
import java.util.Map;

public class StatusRule extends Rule 
{
    private Status status;

    public StatusRule()
    {
    }
    
    public StatusRule(Status status)
    {
        this.status = status;
    }
    
    @Override
    public boolean evaluate(Object subject, Map<String, Object> params) 
    {
        boolean result = false;
        Mitglied mitglied = (Mitglied) subject;
        // This local shadows the field, which is why the comparison below uses this.status.
        VStatus status = mitglied.getStatus();
        if(status.isNotNull())
        {
            result = status.getValue().equals(this.status);
        }
        return result;
    }
    
    public Status getStatus()
    {
        return status;
    }
    
    public void setStatus(Status status)
    {
        this.status = status;
    }
    
    @Override
    public String toString()
    {
        // Shows the status name value, or null when no status is configured.
        return "Status='" + (status == null ? null : (status.getName().getValue())) + "'";
    }

    @Override
    public void checkForCycle(List kette)
    {
    }

}
