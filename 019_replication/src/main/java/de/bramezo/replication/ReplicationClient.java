package de.bramezo.replication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client side of the replication. A pass compares, addon by addon (in the comparator's
 * order), the trees of objects here and on the server: an object the server has changed since it
 * was last replicated, or that is missing here, comes from the server (also when it was changed
 * here too); one changed here only, or missing on the server, goes to the server. An object that
 * refers to one not replicated yet is tried again after the others, then after its addon was
 * allowed to store stand-ins.
 */
public class ReplicationClient extends Replicator
{
	private Comparator<ReplicationAddon> addonComparator;

	public ReplicationClient(EntityManager entitymanager, SystemIdentifier systemIdentifier)
	{
		super(entitymanager, systemIdentifier);
	}

	public void setAddonComparator(Comparator<ReplicationAddon> addonComparator)
	{
		this.addonComparator = addonComparator;
	}

	public void synchronize(LocalReplicationServer server) throws ReplicationException, IOException
	{
		List<ReplicationAddon> addons = new ArrayList<ReplicationAddon>(getAddons());
		if (addonComparator != null)
		{
			Collections.sort(addons, addonComparator);
		}
		List<Transfer> open = new ArrayList<Transfer>();
		for (ReplicationAddon addon : addons)
		{
			String name = addon.getClass().getName();
			Map<String, SyncRootObject> localRoots = new LinkedHashMap<String, SyncRootObject>();
			for (SyncRootObject root : addon.getSyncRootObjects(getSystemIdentifier()))
			{
				localRoots.put(root.getClassName() + "#" + root.getPrimaryKey(), root);
			}
			for (SyncRootObject root : server.getSyncRootObjects(name))
			{
				SyncRootObject local = localRoots.remove(root.getClassName() + "#" + root.getPrimaryKey());
				compare(server.getSyncObject(name, root),
						local == null ? null : addon.getSyncObject(local, getSystemIdentifier()), open);
			}
			for (SyncRootObject local : localRoots.values())
			{
				compare(null, addon.getSyncObject(local, getSystemIdentifier()), open);
			}
		}
		boolean dummies = false;
		while (!open.isEmpty())
		{
			List<Transfer> waiting = new ArrayList<Transfer>();
			for (Transfer t : open)
			{
				if (!t.run(server))
				{
					waiting.add(t);
				}
			}
			if (waiting.size() == open.size())
			{
				if (dummies)
				{
					throw new ReplicationException(waiting.size()
							+ " objects refer to objects that are not replicated, e.g. " + waiting.get(0).object.getKey());
				}
				dummies = true;
				for (Transfer t : waiting)
				{
					t.createDummy(server);
				}
			}
			open = waiting;
		}
	}

	/**
	 * Holds nothing open.
	 */
	public void dispose()
	{
	}

	private void compare(SyncObject serverTree, SyncObject localTree, List<Transfer> transfers)
	{
		Map<String, SyncObject> local = flatten(localTree, new LinkedHashMap<String, SyncObject>());
		for (SyncObject s : flatten(serverTree, new LinkedHashMap<String, SyncObject>()).values())
		{
			SyncObject l = local.remove(s.getKey());
			// the server's version of the object: the changes clients sent plus those made there
			long version = s.getServerVersion() + s.getLocalVersion();
			if (l == null || l.getServerVersion() != version)
			{
				transfers.add(new Transfer(s, true, version));
			}
			else if (l.getLocalVersion() != 0)
			{
				transfers.add(new Transfer(l, false, 0));
			}
		}
		for (SyncObject l : local.values())
		{
			transfers.add(new Transfer(l, false, 0));
		}
	}

	private static Map<String, SyncObject> flatten(SyncObject tree, Map<String, SyncObject> map)
	{
		if (tree != null)
		{
			map.put(tree.getKey(), tree);
			for (SyncObject sub : tree.getSubObjects())
			{
				flatten(sub, map);
			}
		}
		return map;
	}

	/**
	 * An object to fetch from the server (download) or to send to it.
	 */
	private class Transfer
	{
		private SyncObject object;
		private boolean download;
		private long serverVersion;

		Transfer(SyncObject object, boolean download, long serverVersion)
		{
			this.object = object;
			this.download = download;
			this.serverVersion = serverVersion;
		}

		/**
		 * @return false when the object refers to one that is not replicated yet
		 */
		boolean run(LocalReplicationServer server) throws ReplicationException, IOException
		{
			if (download)
			{
				return store(object, server.getData(object), serverVersion) != null;
			}
			ReplicationAddon addon = getAddon(object.getAddonClassName());
			long version = server.putData(object, addon.serializeDataObject(addon.getDataObject(object)));
			if (version < 0)
			{
				return false;
			}
			setServerVersion(version);
			return true;
		}

		void createDummy(LocalReplicationServer server) throws ReplicationException, IOException
		{
			if (download)
			{
				ReplicationClient.this.createDummy(object);
				// a stand-in is no version of the server's object
				setServerVersion(-1);
			}
			else
			{
				server.createDummyIfAllowed(object);
			}
		}

		private void setServerVersion(long version) throws ReplicationException
		{
			EntityManager em = getEntitymanager();
			try
			{
				em.startTransaction();
				Replicateable rep = Utilities.getReplicateable(em, object.getClassName(),
						object.getPrimaryKey().toString());
				rep.replicated(version);
				em.store(rep, 0);
				em.closeTransaction();
			}
			catch (PersistenceException ex)
			{
				rollback(em);
				throw new ReplicationException("Unable to store the replication state of " + object.getKey(), ex);
			}
		}
	}
}
