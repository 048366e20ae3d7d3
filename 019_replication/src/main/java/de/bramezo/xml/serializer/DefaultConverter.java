/*
 * Converts objects to and from dom4j elements for XMLSerializer. Serialize picks the first form
 * that fits: a simple value in attributes, a back-reference to an object already written, then
 * items, entries, Java serialization or fields. Every object written in full gets an "__id", and
 * the serializer records it. Rebuild reverses this and registers each object under its id before
 * it rebuilds the children. Because of that, a later "__ref" resolves even inside a cycle.
 */
package de.bramezo.xml.serializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dom4j.Element;

/**
 * Writes any object: strings, numbers, booleans, characters, enums and dates as the attribute
 * "value"; arrays and collections as "item" elements; maps as "entry" elements holding "key" and
 * "value"; other classes of the Java runtime in Java serialization ("serialized"); every other
 * object field by field. It is rebuilt through its no-arg constructor, which may be private.
 */
public class DefaultConverter extends AbstractConverter
{
	/**
	 * A private sentinel that readValue returns for "not a simple value".
	 */
	private static final Object NO_VALUE = new Object();

	@Override
	public Element serialize(Element element, Object obj) throws IOException
	{
		XMLSerializer ser = getXMLSerializer();
		// An enum constant with a body has an anonymous subclass, and that class is not an enum;
		// writing the declaring class lets readValue's isEnum test find it again.
		Class<?> cls = obj instanceof Enum ? ((Enum<?>) obj).getDeclaringClass() : obj.getClass();
		element.addAttribute("class", cls.getName());
		// Simple values are written before any reference check, so they never get an "__id"; equal
		// strings are written again each time.
		if (writeValue(element, obj))
		{
			return element;
		}
		// A non-negative result means this very object was written before. Writing only "__ref"
		// keeps shared objects shared and stops cycles from recursing forever.
		int ref = ser.getReference(obj);
		if (ref >= 0)
		{
			element.addAttribute("__ref", "" + ref);
			return element;
		}
		element.addAttribute("__id", "" + ser.addReference(obj));
		if (cls.isArray())
		{
			for (int i = 0; i < Array.getLength(obj); i++)
			{
				ser.serializeValue(element.addElement("item"), Array.get(obj, i));
			}
		}
		else if (obj instanceof Collection)
		{
			for (Object item : (Collection<?>) obj)
			{
				ser.serializeValue(element.addElement("item"), item);
			}
		}
		else if (obj instanceof Map)
		{
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet())
			{
				Element e = element.addElement("entry");
				ser.serializeValue(e.addElement("key"), entry.getKey());
				ser.serializeValue(e.addElement("value"), entry.getValue());
			}
		}
		else if (cls.getModule().isNamed())
		{
			if (!(obj instanceof Serializable))
			{
				throw new IOException("Unable to serialize " + cls.getName());
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bout))
			{
				out.writeObject(obj);
			}
			element.addAttribute("serialized", Base64.getEncoder().encodeToString(bout.toByteArray()));
		}
		else
		{
			try
			{
				// Fields come from getFields, superclass fields first, and each child element is
				// named after its field.
				for (Field f : getFields(cls))
				{
					ser.serializeValue(element.addElement(f.getName()), f.get(obj));
				}
			}
			catch (IllegalAccessException ex)
			{
				throw new IOException("Unable to serialize " + cls.getName(), ex);
			}
		}
		return element;
	}

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		XMLSerializer ser = getXMLSerializer();
		String ref = element.attributeValue("__ref");
		if (ref != null)
		{
			return ser.getObject(ref);
		}
		try
		{
			// The false flag loads the class without running its static initializers.
			Class<?> cls = Class.forName(element.attributeValue("class"), false,
					DefaultConverter.class.getClassLoader());
			Object value = readValue(cls, element);
			if (value != NO_VALUE)
			{
				return value;
			}
			String id = element.attributeValue("__id");
			// The container is registered before its items are rebuilt, so an item that refers
			// back to it through "__ref" gets this same instance.
			if (cls.isArray())
			{
				List<Element> items = element.elements("item");
				Object array = Array.newInstance(cls.getComponentType(), items.size());
				ser.putObject(id, array);
				for (int i = 0; i < items.size(); i++)
				{
					Array.set(array, i, ser.rebuildValue(array, items.get(i)));
				}
				return array;
			}
			if (Collection.class.isAssignableFrom(cls))
			{
				// A collection class without a usable no-arg constructor is rebuilt as the
				// fallback. For example, a set whose constructor takes arguments comes back as a
				// LinkedHashSet, so the class of the result can differ from the "class" attribute.
				@SuppressWarnings("unchecked")
				Collection<Object> c = (Collection<Object>) newInstance(cls,
						SortedSet.class.isAssignableFrom(cls) ? TreeSet.class
								: Set.class.isAssignableFrom(cls) ? LinkedHashSet.class : ArrayList.class);
				ser.putObject(id, c);
				for (Element item : element.elements("item"))
				{
					c.add(ser.rebuildValue(c, item));
				}
				return c;
			}
			if (Map.class.isAssignableFrom(cls))
			{
				@SuppressWarnings("unchecked")
				Map<Object, Object> m = (Map<Object, Object>) newInstance(cls,
						SortedMap.class.isAssignableFrom(cls) ? TreeMap.class : LinkedHashMap.class);
				ser.putObject(id, m);
				for (Element entry : element.elements("entry"))
				{
					// Each key and value is rebuilt before put; a key that is already in the map
					// overwrites the earlier entry.
					m.put(ser.rebuildValue(m, entry.element("key")), ser.rebuildValue(m, entry.element("value")));
				}
				return m;
			}
			if (element.attributeValue("serialized") != null)
			{
				byte[] data = Base64.getDecoder().decode(element.attributeValue("serialized"));
				try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)))
				{
					// only classes of the Java runtime, as serialize writes them, and of this
					// program, e.g. a Class object held in a field
					in.setObjectInputFilter(info -> info.serialClass() == null
							|| info.serialClass().getModule().isNamed()
							|| info.serialClass().getName().startsWith("de.bramezo.") ? ObjectInputFilter.Status.UNDECIDED
									: ObjectInputFilter.Status.REJECTED);
					Object obj = in.readObject();
					// The class check catches a mismatch between the "class" attribute and the
					// serialized bytes.
					if (!cls.isInstance(obj))
					{
						throw new IOException("Serialized data is not of class " + cls.getName());
					}
					ser.putObject(id, obj);
					return obj;
				}
			}
			// Any other object is created through its own no-arg constructor, with no fallback.
			// Each child element then sets the field it is named after.
			Object obj = newInstance(cls, null);
			ser.putObject(id, obj);
			for (Element fieldElement : element.elements())
			{
				rebuildField(obj, fieldElement);
			}
			return obj;
		}
		catch (IOException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new IOException("Unable to rebuild " + element.getName() + " of class "
					+ element.attributeValue("class"), ex);
		}
	}

	/**
	 * Sets the field that the element is named after to the value rebuilt from it.
	 */
	protected void rebuildField(Object obj, Element fieldElement) throws SecurityException,
			NoSuchFieldException, ClassNotFoundException, IOException, IllegalArgumentException,
			IllegalAccessException
	{
		// The field is looked up on the runtime class of the object being filled, so the element
		// name must match a field name exactly.
		Field f = XMLSerializer.getDeclaredField(obj.getClass(), fieldElement.getName());
		// Written fields may be private.
		f.setAccessible(true);
		f.set(obj, getXMLSerializer().rebuildValue(obj, fieldElement));
	}

	private static boolean writeValue(Element element, Object obj)
	{
		if (obj instanceof String || obj instanceof Character)
		{
			String text = obj.toString();
			boolean plain = true;
			for (int i = 0; i < text.length() && plain; i++)
			{
				// Any character below space, such as a line end or tab, switches the whole text to
				// Base64. For example, "a\nb" is written as Base64 of its UTF-8 bytes, while "a b"
				// stays a plain value.
				plain = text.charAt(i) >= ' ';
			}
			if (plain)
			{
				element.addAttribute("value", text);
			}
			else
			{
				// XML keeps no control characters, nor line ends inside an attribute
				element.addAttribute("base64",
						Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
			}
		}
		else if (obj instanceof Boolean || obj instanceof Byte || obj instanceof Short
				|| obj instanceof Integer || obj instanceof Long || obj instanceof Float
				|| obj instanceof Double || obj instanceof BigInteger || obj instanceof BigDecimal)
		{
			// These toString forms are read back by the class's own String constructor. For
			// example, Integer 42 is written as "42" and rebuilt by new Integer("42").
			element.addAttribute("value", obj.toString());
		}
		else if (obj instanceof Enum)
		{
			element.addAttribute("value", ((Enum<?>) obj).name());
		}
		else if (obj instanceof Date)
		{
			// Date keeps milliseconds only. A Timestamp also writes its nanos, because its
			// nanosecond part is finer than getTime.
			element.addAttribute("value", "" + ((Date) obj).getTime());
			if (obj instanceof Timestamp)
			{
				element.addAttribute("nanos", "" + ((Timestamp) obj).getNanos());
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object readValue(Class<?> cls, Element element) throws Exception
	{
		String value = element.attributeValue("value");
		if (cls == String.class || cls == Character.class)
		{
			if (value == null)
			{
				value = new String(Base64.getDecoder().decode(element.attributeValue("base64")),
						StandardCharsets.UTF_8);
			}
			// A Character is read back from the first character of the text.
			return cls == String.class ? value : Character.valueOf(value.charAt(0));
		}
		if (cls == Boolean.class || cls == Byte.class || cls == Short.class || cls == Integer.class
				|| cls == Long.class || cls == Float.class || cls == Double.class
				|| cls == BigInteger.class || cls == BigDecimal.class)
		{
			return cls.getConstructor(String.class).newInstance(value);
		}
		if (cls.isEnum())
		{
			return Enum.valueOf((Class<Enum>) cls, value);
		}
		if (Date.class.isAssignableFrom(cls))
		{
			// The date class must have a constructor taking a long, as Date and Timestamp have.
			// setNanos then restores the sub-millisecond part the milliseconds could not hold.
			Object date = cls.getConstructor(long.class).newInstance(Long.parseLong(value));
			if (date instanceof Timestamp)
			{
				((Timestamp) date).setNanos(Integer.parseInt(element.attributeValue("nanos")));
			}
			return date;
		}
		return NO_VALUE;
	}

	/**
	 * @return a new instance through the no-arg constructor of the class, else of the fallback
	 */
	private static Object newInstance(Class<?> cls, Class<?> fallback) throws Exception
	{
		Constructor<?> c = null;
		try
		{
			c = cls.getDeclaredConstructor();
		}
		catch (NoSuchMethodException ex)
		{
			// the fallback, if there is one
		}
		// trySetAccessible returns false when the module does not open the constructor, for
		// example on a runtime class. In that case the fallback is used, or an
		// InstantiationException is thrown.
		if (c != null && c.trySetAccessible())
		{
			return c.newInstance();
		}
		if (fallback == null)
		{
			throw new InstantiationException("No usable no-arg constructor in " + cls.getName());
		}
		return fallback.getDeclaredConstructor().newInstance();
	}

	/**
	 * @return the fields that are written: all but static, transient and synthetic ones and those
	 *         of the Java runtime's classes, those of superclasses first
	 */
	private static List<Field> getFields(Class<?> cls)
	{
		List<Field> fields = new ArrayList<Field>();
		// The walk stops at the first class in a named module; for example, Object's fields are
		// never included.
		for (Class<?> c = cls; c != null && !c.getModule().isNamed(); c = c.getSuperclass())
		{
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields())
			{
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic())
				{
					f.setAccessible(true);
					own.add(f);
				}
			}
			// Inserting at index 0 puts superclass fields ahead. For C extends B, B's fields come
			// before C's, and fields within one class keep getDeclaredFields order.
			fields.addAll(0, own);
		}
		return fields;
	}
}
