/*
 * Caches the validateable objects and containers of one root container and asks the root, as a
 * CollectorHelper, only when a cache is empty. It keeps three caches: objects, direct containers
 * and recursive containers, each filled on its first request. A container change event clears all
 * three, so the next query rebuilds from the root. The root is the first entry of roots inherited
 * from the adapter, so addValidateableObjectContainer must run before any getter.
 */
package de.bramezo.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidateableCollector extends ValidateableObjectAdapter
{
	private List<ValidateableObject<?>> vobjects;
	private List<ValidateableObjectContainer> vcontainers;
	private List<ValidateableObjectContainer> recursiveVcontainers;
	private List<ValidateableObjectContainer> ignoredContainers = new ArrayList<>();
	
	public void addValidateableObjectContainer(ValidateableObjectContainer cont)
	{
		// Rejects containers that cannot answer the callbacks, because every getter casts the root
		// to CollectorHelper.
		if (cont instanceof CollectorHelper == false)
		{
			throw new RuntimeException("Collector does only work with classes that implement CollectorHelper");
		}
		super.addValidateableObjectContainer(cont);
	}
	
	public void addIgnoredContainer(ValidateableObjectContainer cont)
	{
		ignoredContainers.add(cont);
	}

	@Override
	public void validateableObjectContainerChanged(ValidateableObjectContainerEvent evt)
	{
		// Lets the adapter handle the event first, then drops every cache. Lists already handed
		// out stay as they are, and new queries get fresh ones.
		super.validateableObjectContainerChanged(evt);
		vobjects = null;
		vcontainers = null;
		recursiveVcontainers = null;
	}

	public List<ValidateableObject<?>> getValidateableObjects()
	{
		if (vobjects == null)
		{
			CollectorHelper ch = (CollectorHelper) roots.get(0);
			vobjects = ch.getValidateableObjectsForCollector();
		}
		return vobjects;
	}
	
	public List<ValidateableObjectContainer> getValidateableObjectContainers(boolean recursive)
	{
		// The flag picks its own cache, so recursive and direct results never overwrite each
		// other.
		if (recursive)
		{
			if (recursiveVcontainers == null)
			{
				CollectorHelper ch = (CollectorHelper) roots.get(0);
				recursiveVcontainers = ch.getValidateableObjectContainersForCollector(true);
			}
			return recursiveVcontainers;
		}
		if (vcontainers == null)
		{
			CollectorHelper ch = (CollectorHelper) roots.get(0);
			vcontainers = ch.getValidateableObjectContainersForCollector(false);
		}
		return vcontainers;
	}

	public static interface CollectorHelper
	{
		List<ValidateableObject<?>> getValidateableObjectsForCollector();
		List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recusive);
	}
}
