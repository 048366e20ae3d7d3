/*
 * Base for replication addons. It keeps the Replicator that the Replicator's constructor hands
 * over, reports a root's own versions read in a short transaction, and stores nothing when asked
 * for a dummy.
 */
package de.bramezo.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;

public abstract class AbstractReplicationAddon implements ReplicationAddon
{
	private Replicator replicator;

	@Override
	public void setReplicator(Replicator replicator)
	{
		this.replicator = replicator;
	}

	public Replicator getReplicator()
	{
		return replicator;
	}

	/**
	 * @return the state of the root object alone
	 */
	@Override
	public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier)
			throws ReplicationException
	{
		// The replicator must be set before this call; until then getReplicator returns null.
		EntityManager em = getReplicator().getEntitymanager();
		try
		{
			em.startTransaction();
			// If the root has no replication record yet, one is created and stored with versions 0
			// and 0, so a root never changed reports 0 and 0.
			Replicateable rep = Utilities.getReplicateable(em, root.getClassName(),
					root.getPrimaryKey().toString());
			em.closeTransaction();
			return new SyncObject(getClass().getName(), root.getClassName(), root.getPrimaryKey(),
					rep.getServerVersion(), rep.getLocalVersion());
		}
		catch (PersistenceException ex)
		{
			// Rolling back first means no transaction stays open when the failure is rethrown.
			Replicator.rollback(em);
			throw new ReplicationException("Unable to get SyncObject.", ex);
		}
	}

	/**
	 * Allows no stand-ins.
	 */
	@Override
	public void createDummyIfAllowed(SyncObject object) throws ReplicationException
	{
	}
}
