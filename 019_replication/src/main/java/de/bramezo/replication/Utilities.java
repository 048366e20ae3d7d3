package de.bramezo.replication;

import de.bramezo.opa.ComplexCondition;
import de.bramezo.opa.Condition;
import de.bramezo.opa.ConditionGroup;
import de.bramezo.opa.EntityManager;
import de.bramezo.opa.Operator;
import de.bramezo.opa.PersistenceException;

import java.util.List;

public class Utilities
{
	/**
	 * @return the replication record of the object, created if there is none yet
	 */
	public static Replicateable getReplicateable(EntityManager em, Object obj) throws PersistenceException
	{
		return getReplicateable(em, obj.getClass().getName(), em.getPrimaryKey(obj)[0].toString());
	}

	static Replicateable getReplicateable(EntityManager em, String type, String primaryKey)
			throws PersistenceException
	{
		ComplexCondition query = new ComplexCondition(em, Replicateable.class);
		query.setDepth(0);
		ConditionGroup conditions = new ConditionGroup();
		conditions.addCondition(new Condition(null, "type", Operator.EQUALS, type));
		conditions.addCondition(new Condition(null, "primaryKey", Operator.EQUALS, primaryKey));
		query.setConditions(conditions);
		List<?> list = em.getByComplexCondition(query);
		if (!list.isEmpty())
		{
			return (Replicateable) list.get(0);
		}
		Replicateable rep = new Replicateable(type, primaryKey);
		em.store(rep, 0);
		return rep;
	}

	/**
	 * Counts a change of the object that was stored without it, e.g. of the objects below it, so
	 * that it is replicated.
	 */
	public static void markAndStore(Object obj) throws PersistenceException
	{
		EntityManager em = EntityManager.getDefaultEntityManager();
		try
		{
			em.startTransaction();
			Replicateable rep = getReplicateable(em, obj);
			rep.mark();
			em.store(rep, 0);
			em.closeTransaction();
		}
		catch (PersistenceException ex)
		{
			em.rollbackTransaction();
			throw ex;
		}
	}
}
