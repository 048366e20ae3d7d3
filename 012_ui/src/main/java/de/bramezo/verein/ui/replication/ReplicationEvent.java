package de.bramezo.verein.ui.replication;

import java.util.EventObject;

/**
 * Tells ReplicationListeners of a replication pass; a failed pass carries the message to show.
 */
public class ReplicationEvent extends EventObject
{
	private String message;

	public ReplicationEvent(Object source)
	{
		super(source);
	}

	public ReplicationEvent(Object source, String message)
	{
		super(source);
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
