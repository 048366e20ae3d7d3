/*
 * Looks up permissions and roles of an authentication context in storage, and seeds default
 * permissions declared by extensions. Each public method opens its own transaction on the default
 * EntityManager, closes it on success, and on any exception logs it and rolls back instead of
 * throwing, so lookups can then return null. The no-argument overloads take the context id from
 * the current SessionManager session, so a session must exist first. initPermissions calls
 * getPermission for each declared type and skips types that already exist, so running it again
 * only adds missing types.
 */
package de.bramezo.authentication.rcp;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.AuthenticationContext;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.SessionManager;
import de.bramezo.log.Log;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.util.GUID;
import de.bramezo.util.Utilities;

import java.util.List;

public class RCPAuthUtilities extends AuthUtilities
{
	private static final Log LOG = Log.getLogger(RCPAuthUtilities.class);

	public void initPermissions(AuthenticationContext context)
	{
		// Seeds the declared permissions with no allowed roles attached.
		initPermissions(context, null);
	}

	/**
	 * When roles is non-null, every newly created permission gets all of these roles; null leaves
	 * new permissions without roles.
	 */
	public void initPermissions(AuthenticationContext context, List<Role> roles)
	{
		ExtensionPoint extPoint = ExtensionManager
				.getExtensionPoint("de.bramezo.authentication.defaultPermissions");
		List<Extension> list = extPoint.getExtensions();
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			for (Extension ext : list)
			{
				// Each extension contributes its permission child elements; an element without a
				// type attribute is skipped.
				List<Element> nlist = ext.getXml().getChildsByName("permission");
				for (int i = 0; i < nlist.size(); i++)
				{
					Element node = nlist.get(i);
					String type = node.getAttribute("type");
					if (type != null)
					{
						// Only types not yet stored for this context are created, so an existing
						// permission keeps its current roles and the roles argument never changes
						// it.
						Permission perm = getPermission(context.getId(), type);
						if (perm == null)
						{
							perm = new Permission(context);
							perm.setType(type);
							if (roles != null)
							{
								for (Role r : roles)
								{
									perm.addAllowedRole(r);
								}
							}
							em.store(perm, Integer.MAX_VALUE);
						}
					}
				}
			}
			em.closeTransaction();
		}
		catch (Exception ex)
		{
			// Any exception rolls back the whole run, so permissions created earlier in the loop
			// are discarded as well; the error is only logged.
			LOG.error("Unable to init Permissions", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
		}
	}

	public Permission getPermission(String type)
	{
		return getPermission(SessionManager.getInstance().getContext().getId(), type);
	}

	public Permission getPermission(GUID contextID, String type)
	{
		Permission perm = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			// The condition is a string built from the GUID text and the type; initPermissions
			// treats a null result as "not present yet".
			perm = (Permission) em.getByCondition(Permission.class,
					"context_id='" + contextID + "'" + " AND type='" + type + "'",
					Integer.MAX_VALUE);
			em.closeTransaction();
		}
		catch (Exception ex)
		{
			LOG.error("Unable to get Permission", ex);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e)
			{
				LOG.error("", e);
			}
		}

		return perm;
	}

	public List<Permission> getPermissions()
	{
		return getPermissions(SessionManager.getInstance().getContext().getId());
	}

	public List<Permission> getPermissions(GUID contextID)
	{
		List<Permission> perm = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			perm = em.getByConditionAsList(Permission.class,
					"context_id='" + contextID + "'",
					Integer.MAX_VALUE);
			em.closeTransaction();
		}
		catch (Exception e)
		{
			LOG.error("Unable to get Permissions", e);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
		}
		return perm;
	}

	public List<Role> getRoles()
	{
		GUID contextID = SessionManager.getInstance().getContext().getId();
		return getRoles(contextID);
	}

	public List<Role> getRoles(GUID contextID)
	{
		List<Role> roles = null;
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			roles = em.getByConditionAsList(Role.class, "context_id='" + contextID + "'",
					Integer.MAX_VALUE);
			// The list passes through Utilities.filterDeleted before it is returned;
			// getPermissions has no such step.
			Utilities.filterDeleted(roles);
			em.closeTransaction();
		}
		catch (Exception e)
		{
			LOG.error("Unable to get Roles", e);
			try
			{
				em.rollbackTransaction();
			}
			catch (PersistenceException e1)
			{
				LOG.error("", e1);
			}
		}
		return roles;
	}

	/**
	 * Creates one instance each of this class and RCPSessionManager and keeps neither reference,
	 * so any setup comes from the inherited constructors.
	 */
	public static void initFactories()
	{
		new RCPAuthUtilities();
		new RCPSessionManager();
	}
}
