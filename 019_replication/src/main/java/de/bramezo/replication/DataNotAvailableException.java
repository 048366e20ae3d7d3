package de.bramezo.replication;

import java.io.IOException;

/**
 * An object refers to one that is not replicated yet; the replication tries it again later.
 */
public class DataNotAvailableException extends IOException
{
	private static final long serialVersionUID = 1L;

	public DataNotAvailableException(String message)
	{
		super(message);
	}
}
