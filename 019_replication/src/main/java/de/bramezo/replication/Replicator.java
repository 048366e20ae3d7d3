package de.bramezo.replication;

import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a replication: the database, the installation's identifier and the addons that the
 * plugins declare at extension point de.bramezo.replication.addons.
 */
public abstract class Replicator
{
	private static final Log LOG = Log.getLogger(Replicator.class);

	private EntityManager entitymanager;
	private SystemIdentifier systemIdentifier;
	private List<ReplicationAddon> addons = new ArrayList<ReplicationAddon>();

	protected Replicator(EntityManager entitymanager, SystemIdentifier systemIdentifier)
	{
		this.entitymanager = entitymanager;
		this.systemIdentifier = systemIdentifier;
		for (Extension ext : ExtensionManager.getExtensionPoint("de.bramezo.replication.addons").getExtensions())
		{
			for (Element el : ext.getXml().getChildsByName("addon"))
			{
				try
				{
					ReplicationAddon addon = (ReplicationAddon) Class.forName(el.getAttribute("class"))
							.getDeclaredConstructor().newInstance();
					addon.setReplicator(this);
					addons.add(addon);
				}
				catch (Exception ex)
				{
					LOG.error("Unable to create replication addon " + el.getAttribute("class"), ex);
				}
			}
		}
	}

	public EntityManager getEntitymanager()
	{
		return entitymanager;
	}

	public SystemIdentifier getSystemIdentifier()
	{
		return systemIdentifier;
	}

	List<ReplicationAddon> getAddons()
	{
		return addons;
	}

	ReplicationAddon getAddon(String className) throws ReplicationException
	{
		for (ReplicationAddon addon : addons)
		{
			if (addon.getClass().getName().equals(className))
			{
				return addon;
			}
		}
		throw new ReplicationException("No replication addon " + className);
	}

	/**
	 * Rebuilds the object that the other side sent and stores it with what it holds, and updates
	 * its replication record: as replicated in the server's version, or (null) as a change a
	 * client sent to this server.
	 *
	 * @return the record, or null when the object refers to one that is not replicated yet
	 */
	Replicateable store(SyncObject object, Object data, Long serverVersion) throws ReplicationException
	{
		ReplicationAddon addon = getAddon(object.getAddonClassName());
		EntityManager em = getEntitymanager();
		PersistenceListener.REPLICATING.set(Boolean.TRUE);
		try
		{
			em.startTransaction();
			Object obj = addon.rebuildDataObject(data);
			em.store(obj, Integer.MAX_VALUE);
			Replicateable rep = Utilities.getReplicateable(em, obj);
			if (serverVersion == null)
			{
				rep.received();
			}
			else
			{
				rep.replicated(serverVersion);
			}
			em.store(rep, 0);
			em.closeTransaction();
			return rep;
		}
		catch (ReplicationException | PersistenceException | RuntimeException ex)
		{
			rollback(em);
			for (Throwable t = ex; t != null; t = t.getCause())
			{
				if (t instanceof DataNotAvailableException)
				{
					LOG.debug(t.getMessage());
					return null;
				}
			}
			throw new ReplicationException("Unable to store " + object.getKey(), ex);
		}
		finally
		{
			PersistenceListener.REPLICATING.remove();
		}
	}

	/**
	 * Lets the addon store a stand-in for the object, not counted as a change.
	 */
	void createDummy(SyncObject object) throws ReplicationException
	{
		PersistenceListener.REPLICATING.set(Boolean.TRUE);
		try
		{
			getAddon(object.getAddonClassName()).createDummyIfAllowed(object);
		}
		finally
		{
			PersistenceListener.REPLICATING.remove();
		}
	}

	static void rollback(EntityManager em)
	{
		try
		{
			em.rollbackTransaction();
		}
		catch (PersistenceException ex)
		{
			LOG.error("Unable to rollback", ex);
		}
	}
}
