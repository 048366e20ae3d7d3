package de.bramezo.replication;

import de.bramezo.opa.EntityEvent;
import de.bramezo.opa.EntityListener;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Counts the changes to replicate: every object inserted or updated in a transaction gets its
 * replication record marked when the transaction commits. Objects that the replication itself
 * stores are not counted.
 */
public class PersistenceListener implements EntityListener, de.bramezo.opa.PersistenceListener
{
	/** Set while the replication stores what the other side sent. */
	static final ThreadLocal<Boolean> REPLICATING = new ThreadLocal<Boolean>();

	private final ThreadLocal<Set<Object>> changed = new ThreadLocal<Set<Object>>();

	private void changed(EntityEvent evt)
	{
		if (!(evt.getEntity() instanceof Replicateable) && REPLICATING.get() == null)
		{
			Set<Object> set = changed.get();
			if (set == null)
			{
				set = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
				changed.set(set);
			}
			set.add(evt.getEntity());
		}
	}

	@Override
	public void beforeInsert(EntityEvent evt)
	{
		changed(evt);
	}

	@Override
	public void beforeUpdate(EntityEvent evt)
	{
		changed(evt);
	}

	@Override
	public void beforeCommit(EntityManager em) throws PersistenceException
	{
		Set<Object> set = changed.get();
		if (set != null)
		{
			List<Object> objects = new ArrayList<Object>(set);
			set.clear();
			for (Object obj : objects)
			{
				Replicateable rep = Utilities.getReplicateable(em, obj);
				rep.mark();
				em.store(rep, 0);
			}
		}
	}

	@Override
	public void afterCommit(EntityManager em)
	{
		changed.remove();
	}

	@Override
	public void afterRollback(EntityManager em)
	{
		changed.remove();
	}

	@Override
	public void afterInsert(EntityEvent evt)
	{
	}

	@Override
	public void afterUpdate(EntityEvent evt)
	{
	}

	@Override
	public void beforeDelete(EntityEvent evt)
	{
	}

	@Override
	public void afterDelete(EntityEvent evt)
	{
	}

	@Override
	public void beforeRebuild(EntityEvent evt)
	{
	}

	@Override
	public void afterRebuild(EntityEvent evt)
	{
	}
}
