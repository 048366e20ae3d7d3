/*
 * Replication add-on for authentication data. It announces every AuthenticationContext as a sync
 * root, expands a context root into sub-objects for the context's roles, users and permissions,
 * and loads and serializes those entities. Each query runs in a transaction on the replicator's
 * EntityManager, and a persistence failure is rolled back and rethrown as ReplicationException.
 * Serialization uses a newly built XMLSerializer whose converters write nested roles and contexts
 * as ids only, so the receiving system must already hold a context and its roles before objects
 * that refer to them can be rebuilt.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.User;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.replication.AbstractReplicationAddon;
import de.bramezo.replication.Replicateable;
import de.bramezo.replication.ReplicationException;
import de.bramezo.replication.SyncObject;
import de.bramezo.replication.SyncRootObject;
import de.bramezo.replication.SystemIdentifier;
import de.bramezo.replication.Utilities;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplicationAddon extends AbstractReplicationAddon
{
	private static final Log LOG = Log.getLogger(ReplicationAddon.class);

	public List<SyncRootObject> getSyncRootObjects(SystemIdentifier systemIdentifier)
			throws ReplicationException
	{
		List<SyncRootObject> list = new ArrayList<SyncRootObject>();
		EntityManager em = getReplicator().getEntitymanager();
		try
		{
			em.startTransaction();
			// An empty condition at depth 0 fetches all contexts; each root carries the class
			// name, the context's replication version and its GUID as the primary key.
			List<AuthenticationContext> contexte = em.getByConditionAsList(
					AuthenticationContext.class, "", 0);
			for (AuthenticationContext context : contexte)
			{
				Replicateable rep = Utilities.getReplicateable(em, context);
				SyncRootObject sro = new SyncRootObject(AuthenticationContext.class.getName(),
						rep.getReplicationVersion(), context.getId());
				list.add(sro);
			}
			em.closeTransaction();
			return list;
		}
		catch (PersistenceException ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				// If the rollback also fails, only this rollback error is thrown and the original
				// PersistenceException is not attached.
				throw new ReplicationException("Unable to rollback.");
			}
			throw new ReplicationException("Unable to get SyncRootObjects.", ex);
		}
	}

	@Override
	public SyncObject getSyncObject(SyncRootObject root, SystemIdentifier systemIdentifier)
			throws ReplicationException
	{
		SyncObject sroot = null;
		// Only roots naming AuthenticationContext are expanded; a root of any other class returns
		// null.
		if (root.getClassName().equals(AuthenticationContext.class.getName()))
		{
			// The base class builds the root object, and the loops below attach one sub-object per
			// role, user and permission, tagged with this add-on's class name and the entity's
			// server and local versions. Example: 2 roles, 3 users and 1 permission give 6
			// sub-objects, roles first.
			sroot = super.getSyncObject(root, systemIdentifier);
			EntityManager em = getReplicator().getEntitymanager();
			try
			{
				em.startTransaction();
				// The queries filter only by context id, so deleted roles and users are included
				// as well.
				List<Role> roles = em.getByConditionAsList(Role.class,
						"context_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
				for (Role role : roles)
				{
					Replicateable rep = Utilities.getReplicateable(em, role);
					SyncObject so = new SyncObject(this.getClass().getName(),
							role.getClass().getName(), role.getId(), rep.getServerVersion(),
							rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				List<User> users = em.getByConditionAsList(User.class,
						"context_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
				for (User user : users)
				{
					Replicateable rep = Utilities.getReplicateable(em, user);
					SyncObject so = new SyncObject(this.getClass().getName(),
							user.getClass().getName(), user.getId(), rep.getServerVersion(),
							rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				List<Permission> perms = em.getByConditionAsList(Permission.class,
						"context_id='" + root.getPrimaryKey() + "'", Integer.MAX_VALUE);
				for (Permission perm : perms)
				{
					Replicateable rep = Utilities.getReplicateable(em, perm);
					SyncObject so = new SyncObject(this.getClass().getName(),
							perm.getClass().getName(), perm.getId(), rep.getServerVersion(),
							rep.getLocalVersion());
					sroot.addSubObject(so);
				}
				em.closeTransaction();
				return sroot;
			}
			catch (PersistenceException ex)
			{
				try
				{
					em.rollbackTransaction();
				}
				catch (PersistenceException e)
				{
					throw new ReplicationException("Unable to rollback.");
				}
				throw new ReplicationException("Unable to get SyncRootObjects.", ex);
			}
		}
		return sroot;
	}

	/**
	 * Expects the XML string produced by serializeDataObject; any other type fails the String
	 * cast.
	 */
	public Object rebuildDataObject(Object object) throws ReplicationException
	{
		XMLSerializer serializer = getSerializer();
		Object deserializedObject = null;
		try
		{
			deserializedObject = serializer.rebuild((String) object);
		}
		catch (IOException ex)
		{
			throw new ReplicationException("Unable to deserialize object.", ex);
		}

		return deserializedObject;
	}

	/**
	 * A new serializer is built on each call, so references recorded while serializing one object
	 * do not carry over to the next.
	 */
	private XMLSerializer getSerializer()
	{
		XMLSerializer serializer = new XMLSerializer(true);
		// Validated wrapper fields become value elements, GUIDs become id attributes, and roles
		// and contexts become references.
		serializer.registerConverter(AbstractValidateableObject.class,
				new ValidateableObjectConverter());
		serializer.registerConverter(GUID.class, new GUIDConverter());
		serializer.registerConverter(Role.class, new RoleConverter());
		serializer.registerConverter(AuthenticationContext.class,
				new AuthenticationContextConverter());
		return serializer;
	}

	public Object serializeDataObject(Object object) throws ReplicationException
	{
		XMLSerializer serializer = getSerializer();
		Object serializedObject = null;
		try
		{
			serializedObject = serializer.serialize(object);
		}
		catch (IOException ex)
		{
			throw new ReplicationException("Unable to serialize object.", ex);
		}

		return serializedObject;
	}

	public Object getDataObject(SyncObject object) throws ReplicationException
	{
		Object data = null;

		EntityManager em = getReplicator().getEntitymanager();
		try
		{
			em.startTransaction();
			// The class is loaded by name, so an unknown class name ends in ReplicationException
			// through the generic catch; a primary key that matches no row returns null.
			data = em.getByPrimaryKey(Class.forName(object.getClassName()), Integer.MAX_VALUE,
					new Object[]
					{
						object.getPrimaryKey()
					});
			em.closeTransaction();
			return data;
		}
		catch (Exception ex)
		{
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				throw new ReplicationException("Unable to rollback.");
			}
			throw new ReplicationException("Unable to get SyncRootObjects.", ex);
		}
	}
}
