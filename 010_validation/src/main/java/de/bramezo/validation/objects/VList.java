/*
 * Validateable object whose value is a list. The list is shown to callers read-only and is changed
 * by copy and replace. Each add, insert or remove builds a new ArrayList and stores it with
 * setValue(value, true). When the affected element is itself a ValidateableObjectContainer,
 * listeners are told of the change. As a container it reports the elements that are validateable
 * objects, plus the objects inside elements that are containers, and it can list nested containers
 * recursively.
 */
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.ValidateableCollector;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.ValidateableObjectContainerEvent;
import de.bramezo.validation.ValidateableObjectListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VList<E> extends AbstractValidateableObject<List<E>> implements ValidateableObjectContainer
{
	static final long serialVersionUID = 99L;
	private transient ValidateableCollector collector;
	private transient List<ValidateableObjectListener> listeners = new ArrayList<>();

	public VList()
	{
		super(List.class);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		listeners = new ArrayList<>();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<E> getStoredValue()
	{
		return (List<E>) super.getStoredValue();
	}

	@Override
	public List<E> getValue()
	{
		List<E> list = (List<E>) super.getValue();
		// Returns a read-only view so that callers cannot change the list without going through
		// setValue; a null value stays null.
		return list != null?Collections.unmodifiableList(list):null;
	}
	
	/**
	 * Sorts the stored list in place through the base getter, going past the read-only view and
	 * without calling setValue.
	 */
	public void sort(Comparator<E> comp)
	{
		if (super.getValue() != null)
		{
			Collections.sort((List<E>)super.getValue(), comp);
		}
	}
	
	public void sort()
	{
		if (super.getValue() != null)
		{
			// Raw cast: the elements must be mutually Comparable, or Collections.sort throws
			// ClassCastException.
			List<Comparable> list = (List<Comparable>) super.getValue();
			Collections.sort(list);
		}
	}

	public boolean add(E obj)
	{
		// Appends by inserting at the current size; an empty or null list gives index 0.
		return insert(obj, size());
	}

	public boolean insert(E obj, int index)
	{
		List<E> value = getValue();
		// Copies because getValue returns an unmodifiable view. The index must lie in 0..size, or
		// add throws IndexOutOfBoundsException before anything is stored.
		if (value == null) value = new ArrayList<>();
		else value = new ArrayList<>(value);
		value.add(index, obj);
		setValue(value, true);
		if (obj instanceof ValidateableObjectContainer)
		{
			fireValidateableObjectContainerChanged(null, (ValidateableObjectContainer) obj);
		}
		return true;
	}

	public E remove(int row)
	{
		List<E> value = getValue();
		E ret = null;
		if (value != null)
		{
			value = new ArrayList<>(value);
			// An index out of range throws before setValue, so the value stays unchanged. On a
			// null list nothing is removed and null is returned.
			ret = value.remove(row);
			setValue(value, true);
		}
		if(ret instanceof ValidateableObjectContainer)
		{
			fireValidateableObjectContainerChanged((ValidateableObjectContainer) ret, null);
		}
		return ret;
	}

	public boolean remove(E obj)
	{
		List<E> value = getValue();
		boolean ret = false;
		if(value != null)
		{
			// Finds the first element that is equal by equals and removes it by index, so only one
			// occurrence goes when the list holds duplicates.
			int index = value.indexOf(obj);
			if(index >= 0)
			{
				ret = true;
				remove(index);
			}
		}
		return ret;
	}
	
	/**
	 * Notifies the listeners that a contained container was added or removed.
	 */
	private void fireValidateableObjectContainerChanged(ValidateableObjectContainer oldObject, ValidateableObjectContainer newObject)
	{
		ValidateableObjectContainerEvent evt = new ValidateableObjectContainerEvent(this, oldObject, newObject);
		for(ValidateableObjectListener lis : listeners)
		{
			lis.validateableObjectContainerChanged(evt);
		}
	}

	public int size()
	{
		// A null value counts as an empty list.
		if (getValue() == null)
		{
			return 0;
		}
		return getValue().size();
	}

	public E get(int i)
	{
		E value = null;
		if (getValue() != null)
		{
			// Reads through the view, so an index out of range throws; only a null list yields
			// null.
			value = getValue().get(i);
		}
		return value;
	}

	public boolean contains(E value)
	{
		List<E> list = getValue();
		if (list != null)
		{
			return list.contains(value);
		}
		return false;
	}

	public void clear()
	{
		// Stores an empty list rather than null.
		List<E> value = new ArrayList<E>();
		setValue(value, true);
	}

	/**
	 * Left empty: this class builds its lists from the current elements on each call.
	 */
	protected void initCollector()
	{
	}
	
	@Override
	public List<ValidateableObject<?>> getValidateableObjects()
	{
		List<ValidateableObject<?>> list = new ArrayList<>();
		for (int i = 0; i < size(); i++)
		{
			if (get(i) instanceof ValidateableObject)
			{
				list.add((ValidateableObject<?>) get(i));
			}
		}
		// Asks only the direct containers for their objects; deeper levels come from those
		// containers' own implementations.
		List<ValidateableObjectContainer> conts = getValidateableObjectContainers(false);
		for (int i = 0; i < conts.size(); i++)
		{
			list.addAll(conts.get(i).getValidateableObjects());
		}
		return list;
	}
	
	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainers(boolean recursive)
	{
		List<ValidateableObjectContainer> list = new ArrayList<>();
		for (int i = 0; i < size(); i++)
		{
			if (get(i) instanceof ValidateableObjectContainer)
			{
				list.add((ValidateableObjectContainer) get(i));
			}
		}
		if (recursive)
		{
			// Starts with the direct containers and appends the recursive result of each one. If
			// elements A and B are containers and A holds C, the result is [A, B, C].
			List<ValidateableObjectContainer> flist = new ArrayList<>(list);
			for (int i = 0; i < list.size(); i++)
			{
				ValidateableObjectContainer vc = list.get(i);
				flist.addAll(vc.getValidateableObjectContainers(recursive));
			}
			list = flist;
		}
		return list;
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
}
