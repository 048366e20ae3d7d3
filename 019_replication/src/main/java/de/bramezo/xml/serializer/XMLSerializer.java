package de.bramezo.xml.serializer;

import de.bramezo.util.rcp.RCPUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Writes an object graph as XML and rebuilds it. Every object is one element: its class name in
 * the attribute "class", a field as a child element of the field's name (static, transient and
 * synthetic fields are left out). An object met a second time is written as a reference
 * ("__ref") to the number ("__id") it got the first time, so shared objects and cycles come back
 * as they were. The converter of an object is the one registered for its class or the nearest
 * superclass, else the {@link DefaultConverter}; a null value is written as isNull="true".
 */
public class XMLSerializer
{
	private boolean prettyPrint;
	private Map<Class<?>, Converter> converters = new HashMap<Class<?>, Converter>();
	private DefaultConverter defaultConverter = new DefaultConverter();
	private NullConverter nullConverter = new NullConverter();
	private Map<Object, Integer> references = new IdentityHashMap<Object, Integer>();
	private Map<String, Object> objects = new HashMap<String, Object>();

	/**
	 * @param prettyPrint whether the XML is written indented, one element a line
	 */
	public XMLSerializer(boolean prettyPrint)
	{
		this.prettyPrint = prettyPrint;
		defaultConverter.setXMLSerializer(this);
		nullConverter.setXMLSerializer(this);
	}

	public void registerConverter(Class<?> type, Converter converter)
	{
		if (converter instanceof AbstractConverter)
		{
			((AbstractConverter) converter).setXMLSerializer(this);
		}
		converters.put(type, converter);
	}

	/**
	 * @return the converter registered for the type or its nearest superclass, the default
	 *         converter if there is none, or for null the converter of null values
	 */
	public Converter getConverter(Class<?> type)
	{
		if (type == null)
		{
			return nullConverter;
		}
		for (Class<?> cls = type; cls != null; cls = cls.getSuperclass())
		{
			Converter conv = converters.get(cls);
			if (conv != null)
			{
				return conv;
			}
		}
		return defaultConverter;
	}

	public synchronized String serialize(Object obj) throws IOException
	{
		references.clear();
		try
		{
			Document doc = DocumentHelper.createDocument();
			serializeValue(doc.addElement("object"), obj);
			StringWriter writer = new StringWriter();
			XMLWriter out = new XMLWriter(writer, prettyPrint ? OutputFormat.createPrettyPrint()
					: new OutputFormat());
			out.write(doc);
			out.close();
			return writer.toString();
		}
		finally
		{
			references.clear();
		}
	}

	public synchronized Object rebuild(String xml) throws IOException
	{
		objects.clear();
		try
		{
			Document doc = SAXReader.createDefault().read(new StringReader(xml));
			return rebuildValue(null, doc.getRootElement());
		}
		catch (DocumentException ex)
		{
			throw new IOException("Unable to read XML", ex);
		}
		finally
		{
			objects.clear();
		}
	}

	/**
	 * @return the number the object got when it was written in the current document, or -1
	 */
	public int getReference(Object obj)
	{
		Integer ref = references.get(obj);
		return ref == null ? -1 : ref;
	}

	int addReference(Object obj)
	{
		int ref = references.size();
		references.put(obj, ref);
		return ref;
	}

	/**
	 * @return the object rebuilt under that number in the current document
	 */
	public Object getObject(String ref)
	{
		return objects.get(ref);
	}

	void putObject(String ref, Object obj)
	{
		objects.put(ref, obj);
	}

	/**
	 * Writes the value into its element through the converter for its class.
	 */
	void serializeValue(Element element, Object value) throws IOException
	{
		if (value == null)
		{
			nullConverter.serialize(element, null);
			return;
		}
		element.addAttribute("class", value.getClass().getName());
		getConverter(value.getClass()).serialize(element, value);
	}

	/**
	 * Rebuilds the value of the element through the converter for the class it names.
	 */
	Object rebuildValue(Object parent, Element element) throws IOException
	{
		if (Boolean.parseBoolean(element.attributeValue("isNull")))
		{
			return null;
		}
		try
		{
			return getConverter(Class.forName(element.attributeValue("class"))).rebuild(parent, element);
		}
		catch (ClassNotFoundException ex)
		{
			throw new IOException("Unknown class in element " + element.getName(), ex);
		}
	}

	/**
	 * @return the field of that name declared by the class or its nearest superclass, or null
	 */
	public static Field getDeclaredField(Class<?> cls, String name) throws NoSuchFieldException
	{
		return RCPUtilities.getDeclaredField(cls, name);
	}

	/**
	 * Writes null as isNull="true" and rebuilds it as null.
	 */
	private static class NullConverter extends AbstractConverter
	{
		@Override
		public Element serialize(Element element, Object obj)
		{
			element.addAttribute("isNull", "true");
			return element;
		}

		@Override
		public Object rebuild(Object parent, Element element)
		{
			return null;
		}
	}
}
