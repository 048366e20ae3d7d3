/*
 * Checked exception that carries nothing beyond a message passed to Exception.
 */
package de.bramezo.banking.sepa;

public class NoIBANRuleException extends Exception
{
    public NoIBANRuleException(String msg)
    {
        super(msg);
    }
}
