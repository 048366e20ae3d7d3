package de.bramezo.replication;

import de.bramezo.opa.EntityManager;

import java.util.List;

/**
 * The server side of the replication, registered on a RemoteServer under the name
 * "de.bramezo.replication.RemoteReplicationServerID". Its data are the reference: an object
 * changed here and on a client comes from here.
 */
public class RemoteReplicationServer extends Replicator implements ReplicationServer
{
	public RemoteReplicationServer(EntityManager entitymanager, SystemIdentifier systemIdentifier)
	{
		super(entitymanager, systemIdentifier);
	}

	@Override
	public List<SyncRootObject> getSyncRootObjects(String addon, SystemIdentifier client)
			throws ReplicationException
	{
		return getAddon(addon).getSyncRootObjects(client);
	}

	@Override
	public SyncObject getSyncObject(String addon, SyncRootObject root, SystemIdentifier client)
			throws ReplicationException
	{
		return getAddon(addon).getSyncObject(root, client);
	}

	@Override
	public Object getData(SyncObject object) throws ReplicationException
	{
		ReplicationAddon addon = getAddon(object.getAddonClassName());
		Object data = addon.getDataObject(object);
		if (data == null)
		{
			throw new ReplicationException("Not found: " + object.getKey());
		}
		return addon.serializeDataObject(data);
	}

	@Override
	public long putData(SyncObject object, Object data) throws ReplicationException
	{
		Replicateable rep = store(object, data, null);
		return rep == null ? -1 : rep.getServerVersion() + rep.getLocalVersion();
	}

	@Override
	public void createDummyIfAllowed(SyncObject object) throws ReplicationException
	{
		createDummy(object);
	}
}
