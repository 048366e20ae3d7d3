/*
 * Maps one class to a table by merging the definitions of the class and of its superclasses, then
 * builds one attribute per persistent field and picks out the key attributes. Definitions are
 * gathered from the class upward but merged from the top superclass down, so the class's own
 * field, accessor and key entries replace inherited ones. Fields are then walked from the class
 * upward, and each is classified as a list, an entity reference or a plain column. The attribute
 * list, the lookup by name and the key list filled here are what the key helpers at the end read.
 */
package de.bramezo.opa;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.bramezo.opa.MappingLoader.ClassDefinition;
import de.bramezo.opa.MappingLoader.FieldDefinition;
import de.bramezo.opa.accessors.FieldAccessor;

/**
 * The mapping of one class: its table, key and attributes.
 */
public class ObjectMapper
{
	private final Class<?> type;
	private final String table;
	private final List<Attribute> attributes = new ArrayList<>();
	private final List<Attribute> keys = new ArrayList<>();
	private final Map<String, Attribute> byName = new HashMap<>();
	/**
	 * Set once any field maps as a LIST attribute.
	 */
	private boolean lists;

	/**
	 * Builds the mapping from the definitions of the class and of its mapped superclasses.
	 */
	ObjectMapper(Class<?> type, EntityManager em) throws ConfigurationException
	{
		this.type = type;
		List<ClassDefinition> defs = new ArrayList<>();
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			ClassDefinition def = em.getDefinition(c);
			if (def != null)
			{
				defs.add(def);
			}
		}
		// The table name is always the class's simple name; no definition changes it.
		table = type.getSimpleName();
		// Default key when no merged definition names keys.
		String[] keyNames = { "id" };
		Map<String, FieldDefinition> fields = new LinkedHashMap<>();
		Map<Class<?>, FieldDefinition> accessors = new LinkedHashMap<>();
		// Walks from the top superclass down to the class itself, so a later putAll from a
		// subclass overwrites the same field name or accessor type. The keys come from the lowest
		// class that sets them: if only Extension named keys, Rank would use them.
		for (int i = defs.size() - 1; i >= 0; i--)
		{
			fields.putAll(defs.get(i).fields);
			accessors.putAll(defs.get(i).accessors);
			if (defs.get(i).keys != null)
			{
				keyNames = defs.get(i).keys;
			}
		}
		// The class's own fields come first, so a same-named superclass field is skipped by the
		// byName check below.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || byName.containsKey(f.getName()))
				{
					continue;
				}
				// Removing the entry means whatever is left after the walk names a field that no
				// class declares.
				FieldDefinition fd = fields.remove(f.getName());
				// An accessor in the field's own definition wins over one chosen by the field's
				// type.
				FieldDefinition ad = fd != null && fd.accessor != null ? fd : accessorFor(accessors, f.getType());
				add(createAttribute(f, fd, ad, em));
			}
		}
		if (!fields.isEmpty())
		{
			throw new ConfigurationException(type.getName() + " has no field " + fields.keySet());
		}
		for (String k : keyNames)
		{
			Attribute a = byName.get(k);
			// A reference or list attribute cannot serve as a key.
			if (a == null || a.getKind() != Attribute.Kind.COLUMN)
			{
				throw new ConfigurationException(type.getName() + ": the key " + k + " is no plain field");
			}
			keys.add(a);
		}
	}

	/**
	 * Picks the kind in fixed order: a definition with an element type makes a list, then an
	 * entity type makes a reference, then a column type makes a column, and anything else fails.
	 * Without an accessor definition the plain FieldAccessor reads the field.
	 */
	private Attribute createAttribute(Field f, FieldDefinition fd, FieldDefinition ad, EntityManager em) throws ConfigurationException
	{
		String name = f.getName();
		FieldAccessor accessor;
		try
		{
			accessor = ad == null ? new FieldAccessor()
					: (FieldAccessor) MappingLoader.loadClass(ad.accessor).getDeclaredConstructor().newInstance();
			// An empty map stands in for missing params, so init always gets a map.
			accessor.init(type, name, ad == null ? new HashMap<>() : ad.params);
		}
		catch (ConfigurationException ex)
		{
			// Passes the accessor's own configuration errors through without wrapping them.
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ConfigurationException(type.getName() + "." + name + ": the accessor fails", ex);
		}
		// The accessor's type, not the field's, decides the kind: a wrapper field whose accessor
		// names String maps as a String column.
		Class<?> valueType = accessor.getType();
		if (valueType == null)
		{
			throw new ConfigurationException(type.getName() + "." + name + ": the accessor names no type");
		}
		if (fd != null && fd.elementType != null)
		{
			if (!Collection.class.isAssignableFrom(valueType))
			{
				throw new ConfigurationException(type.getName() + "." + name + " holds no list");
			}
			Attribute a = new Attribute(name, accessor, valueType, Attribute.Kind.LIST);
			// With a back reference the elements' own rows hold the owner, so no join table is
			// used; otherwise the join table is table_field, e.g. Duty.members gives Duty_members.
			String join = fd.backref != null ? null : table + "_" + name;
			a.setList(fd.elementType, fd.backref, join);
			lists = true;
			return a;
		}
		if (em.isEntityType(valueType))
		{
			return new Attribute(name, accessor, valueType, Attribute.Kind.REFERENCE);
		}
		if (Attribute.isColumnType(valueType))
		{
			return new Attribute(name, accessor, valueType, Attribute.Kind.COLUMN);
		}
		throw new ConfigurationException(type.getName() + "." + name + ": no column for " + valueType.getName()
				+ (Collection.class.isAssignableFrom(valueType) ? "; map it as a list" : "; give it an accessor"));
	}

	/**
	 * An exact class match wins; otherwise the first entry, in map order, whose key is a supertype
	 * of the field type.
	 */
	private static FieldDefinition accessorFor(Map<Class<?>, FieldDefinition> accessors, Class<?> fieldType)
	{
		FieldDefinition def = accessors.get(fieldType);
		for (Map.Entry<Class<?>, FieldDefinition> e : accessors.entrySet())
		{
			// The def == null test keeps the first match; the remaining entries cannot replace it.
			if (def == null && e.getKey().isAssignableFrom(fieldType))
			{
				def = e.getValue();
			}
		}
		return def;
	}

	private void add(Attribute a)
	{
		attributes.add(a);
		byName.put(a.getName(), a);
	}

	/**
	 * The attribute of the field, or null.
	 */
	public Attribute getAttribute(String name)
	{
		return byName.get(name);
	}

	public Class<?> getType()
	{
		return type;
	}

	/**
	 * The table; only concrete classes have one in use.
	 */
	public String getTable()
	{
		return table;
	}

	List<Attribute> getAttributes()
	{
		return attributes;
	}

	List<Attribute> getKeys()
	{
		return keys;
	}

	boolean hasLists()
	{
		return lists;
	}

	/**
	 * The key values as the columns hold them.
	 */
	Object[] getKeyColumns(Object obj) throws PersistenceException
	{
		// One column value per key, in the same order as the placeholders of getKeyCondition, so
		// they bind by position.
		Object[] values = new Object[keys.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = Attribute.toColumn(keys.get(i).get(obj));
		}
		return values;
	}

	/**
	 * "k1 = ? AND k2 = ?" for the key columns.
	 */
	String getKeyCondition()
	{
		StringBuilder sb = new StringBuilder();
		for (Attribute k : keys)
		{
			// The separator goes in only after the first key: keys a and b give "a = ? AND b = ?",
			// using each key's column name.
			sb.append(sb.length() > 0 ? " AND " : "").append(k.getColumn()).append(" = ?");
		}
		return sb.toString();
	}
}
