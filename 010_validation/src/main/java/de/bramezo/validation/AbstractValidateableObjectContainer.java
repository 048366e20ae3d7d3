/*
 * Base for containers whose validateable objects are gathered through a ValidateableCollector,
 * which is built on first use and calls back into this object as its CollectorHelper.
 * getValidateableObjects and getValidateableObjectContainers create the collector if needed. The
 * collector caches what the ForCollector methods return until a container change event clears it.
 * The deleted flag is itself a validateable object and is always added to the collected objects.
 * Listeners and the collector are transient and are rebuilt after deserialization.
 */
package de.bramezo.validation;

import de.bramezo.util.IDeleteable;
import de.bramezo.util.IModifiable;
import de.bramezo.validation.objects.VBoolean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValidateableObjectContainer implements ValidateableObjectContainer, IDeleteable, IModifiable, ValidateableCollector.CollectorHelper, Serializable
{
	private static final long serialVersionUID = -1936943020194700539L;
	/**
	 * Null until first needed; initCollector creates it, so after deserialization it is rebuilt on
	 * the next query.
	 */
	protected transient ValidateableCollector collector;
	private transient List<ValidateableObjectListener> listeners = new ArrayList<>();
	/**
	 * Held as a VBoolean so that it takes part in validation as one of the collected objects.
	 */
	private VBoolean deleted = new VBoolean(false);
	private Timestamp modificationTime;

	/**
	 * Field initializers do not run on deserialization, so the transient listener list is
	 * recreated here; without this, adding or firing would hit null. Listeners registered before
	 * serialization are not restored.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		listeners = new ArrayList<>();
	}

	
	/**
	 * Builds one event with this object as source and passes it to each registered listener in
	 * registration order.
	 */
	protected void fireValidateableObjectContainerChanged(ValidateableObjectContainer oldObject, ValidateableObjectContainer newObject)
	{
		ValidateableObjectContainerEvent evt = new ValidateableObjectContainerEvent(this, oldObject, newObject);
		for(ValidateableObjectListener lis : listeners)
		{
			lis.validateableObjectContainerChanged(evt);
		}
	}
	
	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		List<ValidateableObject<?>> list = new ArrayList<>();
		// Goes through the collector, which calls
		// getValidateableObjectContainersForCollector(false). In this base class that yields an
		// empty list, so unless a subclass overrides it only the deleted flag is collected.
		List<ValidateableObjectContainer> contsMan = getValidateableObjectContainers(false);
		for (int i = 0; i < contsMan.size(); i++)
		{
			ValidateableObjectContainer cont = contsMan.get(i);
			if (cont != null)
				list.addAll(cont.getValidateableObjects());
		}
		list.add(deleted);
		// Walks backwards so that removing an index does not shift entries still to be checked.
		// For [a, null, null] it removes index 2, then index 1, leaving [a].
		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (list.get(i) == null)
			{
				list.remove(i);
			}
		}
		return list;
	}

	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
	{
		// Returns a fresh empty list on each call; subclasses that hold sub-containers override
		// it.
		return new ArrayList<>();
	}
	
	public void addDefaultPlausibilities()
	{
		ValidationUtilities.removeAllPlausibilities(this, null);
	}
	
	/**
	 * Registers this object as the collector's root; the collector rejects containers that are not
	 * CollectorHelper, and this class always is one.
	 */
	protected void initCollector()
	{
		collector = new ValidateableCollector();
		collector.addValidateableObjectContainer(this);
	}
	
	@Override
	public List<ValidateableObject<?>> getValidateableObjects()
	{
		if (collector == null)
		{
			initCollector();
		}
		// Returns the collector's cached list, so callers share one list until a change event
		// clears the cache.
		return collector.getValidateableObjects();
	}

	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainers(boolean recursive)
	{
		if (collector == null)
		{
			initCollector();
		}
		return collector.getValidateableObjectContainers(recursive);
	}

	@Override
	public void addValidateableObjectListener(ValidateableObjectListener listener)
	{
		listeners.add(listener);
	}
	
	@Override
	public void removeValidateableObjectListener(ValidateableObjectListener listener)
	{
		listeners.remove(listener);
	}
	
	@Override
	public boolean isDeleted()
	{
		return deleted.isTrue();
	}
	
	@Override
	public void setDeleted(boolean deleted)
	{
		this.deleted.setValue(deleted);
	}

	@Override
	public Timestamp getModificationTime()
	{
		return modificationTime;
	}

	@Override
	public void setModificationTime(Timestamp modificationTime)
	{
		this.modificationTime = modificationTime;
	}

	public VBoolean getDeleted()
	{
		return deleted;
	}
}
