/*
 * Thrown when the server's replicate version differs from the client's.
 */
package de.bramezo.verein.ui.replication;

public class ServerVersionException extends Exception
{
	public ServerVersionException(String string)
	{
		super(string);
	}
}
