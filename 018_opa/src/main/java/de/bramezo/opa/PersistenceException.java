package de.bramezo.opa;

/**
 * A failure of the persistence layer: SQL errors, a missing transaction or a transaction that was
 * rolled back.
 */
public class PersistenceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message)
	{
		super(message);
	}

	public PersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
