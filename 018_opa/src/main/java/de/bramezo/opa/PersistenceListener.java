package de.bramezo.opa;

/**
 * Told when a thread's outermost transaction ends. beforeCommit runs inside the transaction, so
 * the listener may still store objects there; a PersistenceException it throws rolls the
 * transaction back.
 */
public interface PersistenceListener
{
	void beforeCommit(EntityManager em) throws PersistenceException;

	void afterCommit(EntityManager em);

	void afterRollback(EntityManager em);
}
