package de.bramezo.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its root containers and to every container inside them, and follows additions and
 * removals: a container added anywhere below a root is listened to as well, a removed one no
 * longer.
 */
public class ValidateableObjectAdapter implements ValidateableObjectListener
{
	protected List<ValidateableObjectContainer> roots = new ArrayList<>();
	/**
	 * Every container listened to, compared by identity.
	 */
	private List<ValidateableObjectContainer> listened = new ArrayList<>();

	public void addValidateableObjectContainer(ValidateableObjectContainer cont)
	{
		// The root is known before it is asked for its children, since a container may ask this
		// adapter for them.
		roots.add(cont);
		listen(cont);
	}

	@Override
	public void validateableObjectContainerChanged(ValidateableObjectContainerEvent evt)
	{
		// The containers of the event are used rather than asking the source again, which may
		// still answer from a cache.
		if (evt.getOldObject() != null)
		{
			unlisten(evt.getOldObject());
		}
		if (evt.getNewObject() != null)
		{
			listen(evt.getNewObject());
		}
	}

	/**
	 * Walks the children itself, since most containers report only their direct children.
	 */
	private void listen(ValidateableObjectContainer cont)
	{
		if (indexOf(cont) >= 0)
		{
			return;
		}
		listened.add(cont);
		cont.addValidateableObjectListener(this);
		for (ValidateableObjectContainer child : cont.getValidateableObjectContainers(false))
		{
			if (child != null)
			{
				listen(child);
			}
		}
	}

	private void unlisten(ValidateableObjectContainer cont)
	{
		int index = indexOf(cont);
		if (index < 0)
		{
			return;
		}
		listened.remove(index);
		cont.removeValidateableObjectListener(this);
		for (ValidateableObjectContainer child : cont.getValidateableObjectContainers(false))
		{
			if (child != null)
			{
				unlisten(child);
			}
		}
	}

	private int indexOf(ValidateableObjectContainer cont)
	{
		for (int i = 0; i < listened.size(); i++)
		{
			if (listened.get(i) == cont)
			{
				return i;
			}
		}
		return -1;
	}
}
