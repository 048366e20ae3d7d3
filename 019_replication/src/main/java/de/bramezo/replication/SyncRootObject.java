package de.bramezo.replication;

import java.io.Serializable;

/**
 * A replicated object at the top of a tree of objects (e.g. a context with its users), named by
 * class and primary key.
 */
public class SyncRootObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String className;
	private long replicationVersion;
	private Object primaryKey;

	public SyncRootObject(String className, long replicationVersion, Object primaryKey)
	{
		this.className = className;
		this.replicationVersion = replicationVersion;
		this.primaryKey = primaryKey;
	}

	public String getClassName()
	{
		return className;
	}

	public Object getPrimaryKey()
	{
		return primaryKey;
	}
}
