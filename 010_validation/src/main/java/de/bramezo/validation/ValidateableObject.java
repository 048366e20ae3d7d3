package de.bramezo.validation;

import de.bramezo.util.AttributeChangeListener;

import java.io.Serializable;
import java.util.List;

/**
 * A value held twice: the temporary value that is edited (getValue) and the stored value that was
 * last applied (getStoredValue). apply copies the temporary value to the stored one, reset copies
 * it back. The boolean of setValue and apply says whether the listeners hear of it; loading a value
 * passes false.
 */
public interface ValidateableObject<T> extends Serializable
{
	T getValue();

	T getStoredValue();

	/**
	 * Same as setValue(value, true).
	 */
	void setValue(T value);

	/**
	 * Sets the temporary value and validates the plausibilities; with fireEvents a changed value
	 * is told to the listeners as a TEMPORARY_CHANGE.
	 */
	void setValue(T value, boolean fireEvents);

	/**
	 * Makes the temporary value the stored one; with fireEvents the listeners get an APPLY.
	 */
	void apply(boolean fireEvents);

	/**
	 * Takes the stored value back as the temporary one.
	 */
	void reset();

	/**
	 * True while the temporary value differs from the stored one.
	 */
	boolean isChanged();

	Class<?> getBaseType();

	boolean isNull();

	boolean isNotNull();

	/**
	 * The plausibility is validated again on every change of the value.
	 */
	void addPlausibility(AbstractPlausibility plausibility);

	void removePlausibility(AbstractPlausibility plausibility);

	/**
	 * A copy of the list of plausibilities validated on a change.
	 */
	List<AbstractPlausibility> getPlausibilities();

	void addAttributeChangedListener(AttributeChangeListener listener);

	/**
	 * The listener runs each time a plausibility that names this object has been checked, also
	 * one added later or checked on a change of another of its objects.
	 */
	void addValidationListener(Runnable listener);
}
