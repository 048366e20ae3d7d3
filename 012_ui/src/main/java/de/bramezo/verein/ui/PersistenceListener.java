/*
 * An entity listener that stamps every IModifiable entity with the current time before each insert
 * and update. After an entity is rebuilt, it calls initialized() on any InitializedObject. All
 * other events are ignored.
 */
package de.bramezo.verein.ui;

import de.bramezo.opa.EntityEvent;
import de.bramezo.opa.EntityListener;
import de.bramezo.util.IModifiable;
import de.bramezo.util.InitializedObject;

import java.sql.Timestamp;

public class PersistenceListener implements EntityListener
{
	public void afterRebuild(EntityEvent evt)
	{
		Object obj = evt.getEntity();
		if(obj instanceof InitializedObject)
		{
			((InitializedObject)obj).initialized();
		}
	}

	@Override
	public void beforeInsert(EntityEvent evt)
	{
		if(evt.getEntity() instanceof IModifiable)
		{
			IModifiable mod = (IModifiable)evt.getEntity();
			// The time is taken from the system clock at millisecond precision. An update stamps
			// it again through the same path.
			mod.setModificationTime(new java.sql.Timestamp(System.currentTimeMillis()));
		}
	}

	@Override
	public void afterInsert(EntityEvent evt)
	{
	}

	@Override
	public void beforeUpdate(EntityEvent evt)
	{
		if(evt.getEntity() instanceof IModifiable)
		{
			IModifiable mod = (IModifiable)evt.getEntity();
			mod.setModificationTime(new java.sql.Timestamp(System.currentTimeMillis()));
		}
	}

	@Override
	public void afterUpdate(EntityEvent evt)
	{
	}

	@Override
	public void beforeRebuild(EntityEvent evt)
	{
	}

	@Override
	public void afterDelete(EntityEvent evt)
	{
	}

	@Override
	public void beforeDelete(EntityEvent evt)
	{
	}
}
