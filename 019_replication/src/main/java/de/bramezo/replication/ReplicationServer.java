package de.bramezo.replication;

import java.io.IOException;
import java.util.List;

/**
 * What a {@link RemoteReplicationServer} offers its clients through a remote call.
 */
public interface ReplicationServer
{
	public SystemIdentifier getSystemIdentifier() throws IOException;

	public List<SyncRootObject> getSyncRootObjects(String addon, SystemIdentifier client)
			throws ReplicationException, IOException;

	public SyncObject getSyncObject(String addon, SyncRootObject root, SystemIdentifier client)
			throws ReplicationException, IOException;

	/**
	 * @return the object as its addon serializes it
	 */
	public Object getData(SyncObject object) throws ReplicationException, IOException;

	/**
	 * Stores the object a client sends.
	 *
	 * @return its new version on the server, or -1 when it refers to an object the server does not
	 *         have yet
	 */
	public long putData(SyncObject object, Object data) throws ReplicationException, IOException;

	public void createDummyIfAllowed(SyncObject object) throws ReplicationException, IOException;
}
