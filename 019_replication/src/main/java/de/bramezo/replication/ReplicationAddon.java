package de.bramezo.replication;

import java.util.List;

/**
 * Replicates a family of objects: it lists their trees, gives and stores an object, and turns it
 * into the form sent to the other side and back. Addons are declared in plugin.xml:
 * <pre>
 * &lt;extension point="de.bramezo.replication.addons"&gt;
 *     &lt;addon class="..."/&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public interface ReplicationAddon
{
	public void setReplicator(Replicator replicator);

	public List<SyncRootObject> getSyncRootObjects(SystemIdentifier systemIdentifier)
			throws ReplicationException;

	/**
	 * @return the state of the root object and of the objects below it, or null if this addon
	 *         does not handle the root's class
	 */
	public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier)
			throws ReplicationException;

	public Object getDataObject(SyncObject object) throws ReplicationException;

	public Object serializeDataObject(Object object) throws ReplicationException;

	public Object rebuildDataObject(Object object) throws ReplicationException;

	/**
	 * Stores a stand-in for an object that others refer to before it is replicated, where such a
	 * stand-in is allowed.
	 */
	public void createDummyIfAllowed(SyncObject object) throws ReplicationException;
}
