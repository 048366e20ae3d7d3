package de.bramezo.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed set of named constants: each has a number (the form that is stored) and a key of its
 * display text, which the subclass looks up (getString). The constants are the subclass's static
 * fields of its own type; copies (deserialised) equal the constant of the same class and number.
 */
public abstract class AbstractNamedObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int id;
	private String nameKey;

	protected AbstractNamedObject()
	{
	}

	protected AbstractNamedObject(int id, String nameKey)
	{
		this.id = id;
		this.nameKey = nameKey;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return getString(nameKey);
	}

	/**
	 * The display text of the key.
	 */
	protected abstract String getString(String key);

	/**
	 * The constants of the class, in the order they are declared.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getAll(Class<T> clazz)
	{
		List<T> list = new ArrayList<T>();
		for (Field f : clazz.getDeclaredFields())
		{
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == clazz)
			{
				try
				{
					f.setAccessible(true);
					Object value = f.get(null);
					if (value != null && !list.contains(value))
					{
						list.add((T) value);
					}
				}
				catch (IllegalAccessException ex)
				{
					throw new IllegalStateException(ex);
				}
			}
		}
		return list;
	}

	/**
	 * The constant of the class with the number, or null.
	 */
	public static <T> T getById(Class<T> clazz, int id)
	{
		for (T o : getAll(clazz))
		{
			if (((AbstractNamedObject) o).getId() == id)
			{
				return o;
			}
		}
		return null;
	}

	/**
	 * The constant of the class with the display text, or null.
	 */
	public static <T> T getByName(Class<T> clazz, String name)
	{
		for (T o : getAll(clazz))
		{
			if (((AbstractNamedObject) o).getName().equals(name))
			{
				return o;
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass() && ((AbstractNamedObject) obj).id == id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
