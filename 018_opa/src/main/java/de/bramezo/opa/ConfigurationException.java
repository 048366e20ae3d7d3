package de.bramezo.opa;

/**
 * A mapping that cannot be read or used: a broken mapping file, an unmapped class, a field without
 * a column type.
 */
public class ConfigurationException extends PersistenceException
{
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message)
	{
		super(message);
	}

	public ConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
