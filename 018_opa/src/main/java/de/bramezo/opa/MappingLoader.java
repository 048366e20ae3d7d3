package de.bramezo.opa;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a mapping file. The format:
 *
 * <pre>
 * &lt;mapping&gt;
 *   &lt;!-- every field of this type, in the classes of this file, goes through this accessor --&gt;
 *   &lt;accessor type="de.bramezo.validation.objects.VString" class="de.bramezo.application.ValidateableObjectAccessor"&gt;
 *     &lt;param name="basetype" value="java.lang.String"/&gt;
 *   &lt;/accessor&gt;
 *   &lt;class name="de.bramezo.verein.Mitglied"/&gt;
 *   &lt;class name="de.bramezo.banking.sepa.BlzBicDaten" key="blz"/&gt;
 *   &lt;class name="de.bramezo.verein.dienst.Dienst"&gt;
 *     &lt;list name="teilnehmer" class="de.bramezo.verein.Mitglied"/&gt;
 *   &lt;/class&gt;
 *   &lt;class name="de.bramezo.verein.dienstgrad.DienstgradErweiterung"&gt;
 *     &lt;list name="verleihungen" class="de.bramezo.verein.dienstgrad.DienstgradVerleihung" backref="erweiterung"/&gt;
 *   &lt;/class&gt;
 *   &lt;class name="de.bramezo.verein.lehrgang.Lehrgang"&gt;
 *     &lt;field name="rule" accessor="..."&gt;&lt;param name="..." value="..."/&gt;&lt;/field&gt;
 *   &lt;/class&gt;
 * &lt;/mapping&gt;
 * </pre>
 *
 * A class maps every non-static, non-transient field of its own and of its superclasses; the
 * table is the simple class name, the key the field "id" (attribute key, a
 * comma list for several fields). Columns are named like the fields. The value an accessor (or a
 * plain field) gives decides the column: a mapped class, or an abstract superclass of mapped
 * classes, is a reference stored as the key's text in column "&lt;field&gt;_id"; strings, numbers,
 * booleans, dates, enums, classes with a static fromString(String) or
 * valueOf(String) (stored as their text) and classes with a static getById(Class, int) (stored
 * as getId()) are plain columns. A list of entities needs a list element: with backref it holds the element rows whose
 * reference field backref points to the owner (they are owned: the ones left out of the list are
 * deleted on store); without, it is an m:n join table "&lt;table&gt;_&lt;field&gt;" with the
 * columns "&lt;table&gt;_id" and "&lt;field&gt;_id". An abstract class needs no table: it is queried
 * through its mapped concrete subclasses, each of which has a table with all its columns. Field
 * and list entries and the key are inherited from mapped superclasses.
 */
final class MappingLoader
{
	static final class FieldDefinition
	{
		String name;
		String accessor;
		Map<String, String> params = new HashMap<>();
		Class<?> elementType;
		String backref;
	}

	static final class ClassDefinition
	{
		Class<?> type;
		String[] keys;
		Map<String, FieldDefinition> fields = new LinkedHashMap<>();
		/** The accessors by field type, shared by the classes of one file. */
		Map<Class<?>, FieldDefinition> accessors;
	}

	private MappingLoader()
	{
	}

	static List<ClassDefinition> load(URL url) throws ConfigurationException
	{
		if (url == null)
		{
			throw new ConfigurationException("No mapping file given");
		}
		Document doc;
		try (InputStream in = url.openStream())
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (Exception ex)
		{
			throw new ConfigurationException("Cannot read the mapping " + url, ex);
		}
		Map<Class<?>, FieldDefinition> accessors = new LinkedHashMap<>();
		List<ClassDefinition> classes = new ArrayList<>();
		for (Element el : children(doc.getDocumentElement(), "accessor"))
		{
			FieldDefinition def = readField(el);
			def.accessor = el.getAttribute("class");
			accessors.put(loadClass(el.getAttribute("type")), def);
		}
		for (Element el : children(doc.getDocumentElement(), "class"))
		{
			ClassDefinition def = new ClassDefinition();
			def.type = loadClass(el.getAttribute("name"));
			def.keys = el.hasAttribute("key") ? el.getAttribute("key").trim().split("\\s*,\\s*") : null;
			def.accessors = accessors;
			for (Element fel : children(el, null))
			{
				FieldDefinition field = readField(fel);
				if ("list".equals(fel.getTagName()))
				{
					field.elementType = loadClass(fel.getAttribute("class"));
					field.backref = attribute(fel, "backref");
				}
				def.fields.put(field.name, field);
			}
			classes.add(def);
		}
		return classes;
	}

	private static FieldDefinition readField(Element el)
	{
		FieldDefinition def = new FieldDefinition();
		def.name = attribute(el, "name");
		def.accessor = attribute(el, "accessor");
		for (Element p : children(el, "param"))
		{
			def.params.put(p.getAttribute("name"), p.getAttribute("value"));
		}
		return def;
	}

	private static String attribute(Element el, String name)
	{
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n instanceof Element && (name == null ? !"param".equals(n.getNodeName()) : name.equals(n.getNodeName())))
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	static Class<?> loadClass(String name) throws ConfigurationException
	{
		try
		{
			return Class.forName(name.trim());
		}
		catch (ClassNotFoundException ex)
		{
			throw new ConfigurationException("Class not found: " + name, ex);
		}
	}
}
