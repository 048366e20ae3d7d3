/*
 * Describes one mapped field and converts its values between Java and JDBC. Each Attribute pairs a
 * name with a FieldAccessor that reads and writes the object, and a Kind that decides its column;
 * a list also gets its element type and either a backref or a join table, through setList after
 * construction. The static toColumn and fromColumn are the two directions of conversion, and
 * isColumnType says in advance which classes fit a column: strings, numbers, booleans, dates, and
 * classes with a static getById(Class, int) or a static String factory.
 */
package de.bramezo.opa;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Time;
import java.sql.Timestamp;

import de.bramezo.opa.accessors.FieldAccessor;

/**
 * One mapped field of a class: a plain column, a reference (column "&lt;name&gt;_id") or a list.
 */
public class Attribute
{
	enum Kind
	{
		COLUMN, REFERENCE, LIST
	}

	private final String name;
	private final FieldAccessor accessor;
	private final Class<?> type;
	private final Kind kind;
	private Class<?> elementType;
	private String joinTable;
	private String backref;

	Attribute(String name, FieldAccessor accessor, Class<?> type, Kind kind)
	{
		this.name = name;
		this.accessor = accessor;
		this.type = type;
		this.kind = kind;
	}

	/**
	 * A list: of the element rows whose reference backref points to the owner, or (backref null)
	 * of the rows named in joinTable.
	 */
	void setList(Class<?> elementType, String backref, String joinTable)
	{
		this.elementType = elementType;
		this.backref = backref;
		this.joinTable = joinTable;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The column; null for a list.
	 */
	public String getColumn()
	{
		// For example, a reference named "owner" lives in column "owner_id"; a list has no column
		// of its own.
		switch (kind)
		{
			case REFERENCE:
				return name + "_id";
			case LIST:
				return null;
			default:
				return name;
		}
	}

	Class<?> getType()
	{
		return type;
	}

	Kind getKind()
	{
		return kind;
	}

	Class<?> getElementType()
	{
		return elementType;
	}

	String getJoinTable()
	{
		return joinTable;
	}

	String getBackref()
	{
		return backref;
	}

	Object get(Object object)
	{
		return accessor.getValue(object);
	}

	void set(Object object, Object value)
	{
		accessor.setValue(object, value);
	}

	/**
	 * Whether values of the class fit a plain column.
	 */
	static boolean isColumnType(Class<?> type)
	{
		// Primitives are wrapped first, so that int and boolean fields pass the Number and Boolean
		// tests.
		Class<?> t = wrap(type);
		return t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
				|| java.util.Date.class.isAssignableFrom(t) || byIdMethod(t) != null || textMethod(t) != null;
	}

	/**
	 * The value as JDBC takes it.
	 */
	static Object toColumn(Object value) throws PersistenceException
	{
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Timestamp || value instanceof java.sql.Date || value instanceof Time)
		{
			return value;
		}
		// Any other java.util.Date, past the java.sql types returned above, becomes a Timestamp,
		// which keeps the time of day.
		if (value instanceof java.util.Date)
		{
			return new Timestamp(((java.util.Date) value).getTime());
		}
		// An enum is stored by its constant name; fromColumn reads it back through the
		// valueOf(String) that textMethod finds.
		if (value instanceof Enum)
		{
			return ((Enum<?>) value).name();
		}
		// A class with getById is stored as the int from its own getId(), the number getById takes
		// back in fromColumn.
		if (byIdMethod(value.getClass()) != null)
		{
			try
			{
				Method getId = value.getClass().getMethod("getId");
				getId.setAccessible(true);
				return ((Number) getId.invoke(value)).intValue();
			}
			catch (ReflectiveOperationException ex)
			{
				throw new PersistenceException("Cannot read the id of " + value, ex);
			}
		}
		return value.toString();
	}

	/**
	 * A column value (as JDBC gives it) as an instance of type.
	 */
	static Object fromColumn(Object raw, Class<?> type) throws PersistenceException
	{
		Class<?> t = wrap(type);
		// A Date target is not returned as it comes, so a java.util.Date field gets a plain Date
		// copy rather than the java.sql subclass from the driver.
		if (raw == null || (t.isInstance(raw) && t != java.util.Date.class))
		{
			return raw;
		}
		try
		{
			if (t == String.class)
			{
				return raw.toString();
			}
			if (raw instanceof Number && Number.class.isAssignableFrom(t))
			{
				Number n = (Number) raw;
				if (t == Integer.class)
					return n.intValue();
				if (t == Long.class)
					return n.longValue();
				if (t == Double.class)
					return n.doubleValue();
			}
			if (t == Boolean.class)
			{
				// A number counts as true unless it is 0; text goes through Boolean.valueOf, so
				// only "true", in any case, is true.
				return raw instanceof Number ? ((Number) raw).intValue() != 0 : Boolean.valueOf(raw.toString());
			}
			if (raw instanceof java.util.Date)
			{
				long time = ((java.util.Date) raw).getTime();
				if (t == java.util.Date.class)
					return new java.util.Date(time);
				if (t == Timestamp.class)
					return new Timestamp(time);
				if (t == java.sql.Date.class)
					return new java.sql.Date(time);
				if (t == Time.class)
					return new Time(time);
			}
			Method byId = byIdMethod(t);
			if (byId != null)
			{
				// The key is parsed from the text, e.g. raw 7 or "7" becomes getById(t, 7); text
				// such as "7.5" throws NumberFormatException.
				return byId.invoke(null, t, Integer.valueOf(raw.toString()));
			}
			Method text = textMethod(t);
			if (text != null)
			{
				return text.invoke(null, raw.toString());
			}
		}
		catch (ReflectiveOperationException | RuntimeException ex)
		{
			throw new PersistenceException("Cannot read '" + raw + "' as " + t.getName(), ex);
		}
		throw new PersistenceException("Cannot read '" + raw + "' as " + t.getName());
	}

	/**
	 * A static getById(Class, int) of the class, such as named constants have.
	 */
	private static Method byIdMethod(Class<?> t)
	{
		try
		{
			Method m = t.getMethod("getById", Class.class, int.class);
			// An instance getById is not taken, because it is invoked with a null target.
			return Modifier.isStatic(m.getModifiers()) ? m : null;
		}
		catch (NoSuchMethodException ex)
		{
			return null;
		}
	}

	/**
	 * A static fromString(String) or valueOf(String) that gives the class back.
	 */
	private static Method textMethod(Class<?> t)
	{
		// fromString is tried before valueOf, and a method is taken only when its return type fits
		// the class.
		for (String name : new String[] { "fromString", "valueOf" })
		{
			try
			{
				Method m = t.getMethod(name, String.class);
				if (Modifier.isStatic(m.getModifiers()) && t.isAssignableFrom(m.getReturnType()))
				{
					return m;
				}
			}
			catch (NoSuchMethodException ex)
			{
				// try the next
			}
		}
		return null;
	}

	/**
	 * Only int, long, double and boolean are wrapped; any other type comes back as it is.
	 */
	private static Class<?> wrap(Class<?> t)
	{
		if (t == int.class)
			return Integer.class;
		if (t == long.class)
			return Long.class;
		if (t == double.class)
			return Double.class;
		if (t == boolean.class)
			return Boolean.class;
		return t;
	}
}
