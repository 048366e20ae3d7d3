package de.bramezo.util;

import java.util.EventObject;

/**
 * Tells that a value of the source changed: a temporary change (not yet applied), an apply of the
 * temporary value, or a reset back to the applied value.
 */
public class AttributeChangeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public enum Type
	{
		TEMPORARY_CHANGE, APPLY, RESET
	}

	private final Object oldValue;
	private final Object newValue;
	private final Type type;

	public AttributeChangeEvent(Object source, Object oldValue, Object newValue, Type type)
	{
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.type = type;
	}

	public Object getOldValue()
	{
		return oldValue;
	}

	public Object getNewValue()
	{
		return newValue;
	}

	public Type getType()
	{
		return type;
	}
}
