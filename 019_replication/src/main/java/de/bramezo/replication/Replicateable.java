package de.bramezo.replication;

import de.bramezo.util.GUID;

/**
 * The replication record of an object, found by the object's class name and primary key.
 * localVersion counts the changes made here since the last replication with the server;
 * serverVersion is the server's version of the object when it was last replicated, and on the
 * server the count of the changes clients sent; replicationVersion counts every change and
 * replication of the object here.
 */
public class Replicateable
{
	private GUID id = new GUID();
	private String type;
	private String primaryKey;
	private long replicationVersion;
	private long serverVersion;
	private long localVersion;

	public Replicateable()
	{
	}

	public Replicateable(Class<?> type, String primaryKey)
	{
		this(type.getName(), primaryKey);
	}

	Replicateable(String type, String primaryKey)
	{
		this.type = type;
		this.primaryKey = primaryKey;
	}

	public long getReplicationVersion()
	{
		return replicationVersion;
	}

	public long getServerVersion()
	{
		return serverVersion;
	}

	public long getLocalVersion()
	{
		return localVersion;
	}

	/**
	 * Counts a change made here.
	 */
	void mark()
	{
		localVersion++;
		replicationVersion++;
	}

	/**
	 * The object now is as the server has it in that version.
	 */
	void replicated(long serverVersion)
	{
		this.serverVersion = serverVersion;
		localVersion = 0;
		replicationVersion++;
	}

	/**
	 * Counts a change a client sent to this server.
	 */
	void received()
	{
		serverVersion++;
		replicationVersion++;
	}
}
