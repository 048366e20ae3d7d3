package de.bramezo.opa;

/**
 * Told of every entity the EntityManager writes, deletes or rebuilds. The before-calls come
 * before the row is written or read into the object, so a listener may still change the object.
 */
public interface EntityListener
{
	void beforeInsert(EntityEvent evt);

	void afterInsert(EntityEvent evt);

	void beforeUpdate(EntityEvent evt);

	void afterUpdate(EntityEvent evt);

	void beforeDelete(EntityEvent evt);

	void afterDelete(EntityEvent evt);

	void beforeRebuild(EntityEvent evt);

	void afterRebuild(EntityEvent evt);
}
