package de.bramezo.opa.accessors;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Reads and writes one field of a mapped class directly (no getters or setters), private and
 * inherited fields included. Subclasses named in a mapping convert the field's content, e.g. a
 * wrapper object whose value is the column; they override getType() to name the value's class.
 */
public class FieldAccessor
{
	private Field field;

	public FieldAccessor()
	{
	}

	/**
	 * Looks the field up in clazz and its superclasses. params holds the mapping's param elements.
	 */
	public void init(Class<?> clazz, String attributeName, Map<String, String> params)
	{
		for (Class<?> c = clazz; c != null && field == null; c = c.getSuperclass())
		{
			try
			{
				field = c.getDeclaredField(attributeName);
			}
			catch (NoSuchFieldException ex)
			{
				// not declared here, try the superclass
			}
		}
		if (field == null)
		{
			throw new IllegalArgumentException("No field " + attributeName + " in " + clazz.getName());
		}
		field.setAccessible(true);
	}

	public Object getValue(Object object)
	{
		try
		{
			return field.get(object);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * A null value leaves a primitive field as it is.
	 */
	public void setValue(Object object, Object value)
	{
		if (value == null && field.getType().isPrimitive())
		{
			return;
		}
		try
		{
			field.set(object, value);
		}
		catch (IllegalAccessException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The class of what getValue returns.
	 */
	public Class<?> getType()
	{
		return field.getType();
	}
}
