package de.bramezo.opa;

import java.util.EventObject;

/**
 * An entity being stored, deleted or rebuilt from its row; the source is the EntityManager.
 */
public class EntityEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	private final transient Object entity;

	public EntityEvent(EntityManager source, Object entity)
	{
		super(source);
		this.entity = entity;
	}

	public Object getEntity()
	{
		return entity;
	}
}
