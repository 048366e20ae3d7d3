/*
 * Keeps a temporary value that is edited and a stored value that apply copies it into and reset
 * restores it from. A change of the temporary value through setValue or reset first validates
 * every plausibility attached to the object. Each such plausibility then calls plausibilityChecked
 * on every AbstractValidateableObject it names, running their validation listeners. Only after
 * that are the attribute change listeners told, and only if the value differs. The three listener
 * lists are transient and made on first use, so each is null until something is added and again
 * after deserialization.
 */
package de.bramezo.validation;

import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;
import de.bramezo.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the temporary and the stored value. Plausibilities and listeners are transient: they are
 * set up again by whoever uses the object, so an object sent away arrives without them.
 */
public abstract class AbstractValidateableObject<T> implements ValidateableObject<T>
{
	private static final long serialVersionUID = 1L;

	private Class<?> baseType;
	private T value;
	private T storedValue;
	private transient List<AbstractPlausibility> plausibilities;
	private transient List<AttributeChangeListener> listeners;
	private transient List<Runnable> validationListeners;

	/**
	 * A Class<?>, because a generic value type such as List<E> has only the raw List.class.
	 */
	protected AbstractValidateableObject(Class<?> baseType)
	{
		this.baseType = baseType;
	}

	@Override
	public T getValue()
	{
		return value;
	}

	@Override
	public T getStoredValue()
	{
		return storedValue;
	}

	@Override
	public void setValue(T value)
	{
		setValue(value, true);
	}

	@Override
	public void setValue(T value, boolean fireEvents)
	{
		T oldValue = this.value;
		this.value = value;
		// Validation comes before the event, so a listener reading plausibility results sees those
		// for the new value; it runs even for an equal value or with events off.
		validatePlausibilities();
		// No event when old and new value are equal by Utilities.equals, so setting the same value
		// twice fires once.
		if (fireEvents && !Utilities.equals(oldValue, value))
		{
			fireAttributeChanged(new AttributeChangeEvent(this, oldValue, value, AttributeChangeEvent.Type.TEMPORARY_CHANGE));
		}
	}

	@Override
	public void apply(boolean fireEvents)
	{
		T oldValue = storedValue;
		storedValue = value;
		// Unlike setValue, apply fires even when the stored value stays the same, and validates
		// nothing, since the temporary value does not change.
		if (fireEvents)
		{
			fireAttributeChanged(new AttributeChangeEvent(this, oldValue, value, AttributeChangeEvent.Type.APPLY));
		}
	}

	@Override
	public void reset()
	{
		T oldValue = value;
		value = storedValue;
		validatePlausibilities();
		// reset has no fireEvents switch: it fires whenever the temporary value differed from the
		// stored one.
		if (!Utilities.equals(oldValue, value))
		{
			fireAttributeChanged(new AttributeChangeEvent(this, oldValue, value, AttributeChangeEvent.Type.RESET));
		}
	}

	@Override
	public boolean isChanged()
	{
		return !Utilities.equals(value, storedValue);
	}

	@Override
	public Class<?> getBaseType()
	{
		return baseType;
	}

	@Override
	public boolean isNull()
	{
		return value == null;
	}

	@Override
	public boolean isNotNull()
	{
		return !isNull();
	}

	@Override
	public void addPlausibility(AbstractPlausibility plausibility)
	{
		if (plausibilities == null)
		{
			plausibilities = new ArrayList<>();
		}
		plausibilities.add(plausibility);
	}

	@Override
	public void removePlausibility(AbstractPlausibility plausibility)
	{
		if (plausibilities != null)
		{
			plausibilities.remove(plausibility);
		}
	}

	@Override
	public List<AbstractPlausibility> getPlausibilities()
	{
		// A copy, so callers can remove plausibilities while iterating it; a new empty list while
		// none were added.
		return plausibilities == null ? new ArrayList<>() : new ArrayList<>(plausibilities);
	}

	private void validatePlausibilities()
	{
		// Works on a copy, so a plausibility added or removed during validation does not disturb
		// the loop.
		for (AbstractPlausibility plausibility : getPlausibilities())
		{
			plausibility.validate();
		}
	}

	@Override
	public void addAttributeChangedListener(AttributeChangeListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(listener);
	}

	@Override
	public void addValidationListener(Runnable listener)
	{
		if (validationListeners == null)
		{
			validationListeners = new ArrayList<>();
		}
		validationListeners.add(listener);
	}

	/**
	 * Called by a plausibility that names this object once it has been checked.
	 */
	void plausibilityChecked()
	{
		if (validationListeners != null)
		{
			// A copy, so a listener that adds another does not break the loop; the new one first
			// runs at the next check.
			for (Runnable listener : new ArrayList<>(validationListeners))
			{
				listener.run();
			}
		}
	}

	private void fireAttributeChanged(AttributeChangeEvent evt)
	{
		if (listeners != null)
		{
			// Copied for the same reason; listeners run in the order they were added.
			for (AttributeChangeListener listener : new ArrayList<>(listeners))
			{
				listener.attributeChanged(evt);
			}
		}
	}
}
