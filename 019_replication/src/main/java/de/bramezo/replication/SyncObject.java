package de.bramezo.replication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The replication state of one object on one installation, with the objects below it: the addon
 * that handles it, its class and primary key, and the versions of its {@link Replicateable}.
 */
public class SyncObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String addonClassName;
	private String className;
	private Object primaryKey;
	private long serverVersion;
	private long localVersion;
	private List<SyncObject> subObjects = new ArrayList<SyncObject>();

	public SyncObject(String addonClassName, String className, Object primaryKey, long serverVersion,
			long localVersion)
	{
		this.addonClassName = addonClassName;
		this.className = className;
		this.primaryKey = primaryKey;
		this.serverVersion = serverVersion;
		this.localVersion = localVersion;
	}

	public void addSubObject(SyncObject object)
	{
		subObjects.add(object);
	}

	List<SyncObject> getSubObjects()
	{
		return subObjects;
	}

	String getAddonClassName()
	{
		return addonClassName;
	}

	public String getClassName()
	{
		return className;
	}

	public Object getPrimaryKey()
	{
		return primaryKey;
	}

	public long getServerVersion()
	{
		return serverVersion;
	}

	public long getLocalVersion()
	{
		return localVersion;
	}

	String getKey()
	{
		return className + "#" + primaryKey;
	}
}
