/*
 * Thrown when the server's identifier differs from the identifier saved on first contact.
 */
package de.bramezo.verein.ui.replication;

public class ServerChangedException extends Exception
{
	public ServerChangedException(String string)
	{
		super (string);
	}
}
