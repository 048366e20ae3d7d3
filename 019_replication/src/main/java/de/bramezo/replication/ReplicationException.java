/*
 * Checked failure of a replication step; the two-argument form keeps the cause, such as a
 * PersistenceException.
 */
package de.bramezo.replication;

public class ReplicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReplicationException(String message)
	{
		super(message);
	}

	public ReplicationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
