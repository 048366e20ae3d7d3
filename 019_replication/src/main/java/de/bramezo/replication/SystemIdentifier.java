package de.bramezo.replication;

import java.io.Serializable;

/**
 * Names an installation (its system.identifier) and its program and replication versions. Two
 * identifiers are equal when they name the same installation.
 */
public class SystemIdentifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String identifier;
	private String version;
	private String replicateVersion;

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getReplicateVersion()
	{
		return replicateVersion;
	}

	public void setReplicateVersion(String replicateVersion)
	{
		this.replicateVersion = replicateVersion;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof SystemIdentifier && identifier != null
				&& identifier.equals(((SystemIdentifier) obj).identifier);
	}

	@Override
	public int hashCode()
	{
		return identifier == null ? 0 : identifier.hashCode();
	}
}
