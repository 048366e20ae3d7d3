/*
 * Round-trips object graphs through XMLSerializer. The first test expects a cyclic graph, with one
 * object reached several ways, to come back with the same sharing, along with strings, arrays,
 * enums, dates, maps, classes and null. The second expects a converter registered for a superclass
 * to handle subclass values and to receive the enclosing object as parent.
 */
package de.bramezo.xml.serializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.dom4j.Element;
import org.junit.Test;

public class XMLSerializerTest
{
	static class Node
	{
		String name;
		Node next;
		transient String cache = "from the constructor";
		List<Node> children = new ArrayList<Node>();
		Map<String, Object> attributes = new HashMap<String, Object>();
		char[] code;
		TimeUnit unit;
		Date created;
		Integer missing = 7;
		Class<?> type;

		private Node()
		{
		}

		Node(String name)
		{
			this.name = name;
		}
	}

	static class Base
	{
		String id;
	}

	static class Derived extends Base
	{
	}

	static class Holder
	{
		Base first;
		Derived second;
	}

	@Test
	public void graphIsRebuiltWithItsReferences() throws IOException
	{
		Node root = new Node("root\nline 2");
		Node child = new Node("child");
		// The child is listed twice and is also root.next, while child.next and the "self"
		// attribute point back to root, so only references can rebuild this; the assertSame checks
		// below confirm one copy serves every place.
		root.children.add(child);
		root.children.add(child);
		root.next = child;
		child.next = root;
		root.attributes.put("size", 12L);
		root.attributes.put("self", root);
		root.code = "pw".toCharArray();
		root.unit = TimeUnit.SECONDS;
		root.created = new Date(1234567890L);
		// cache is transient and missing is set to null: the copy is expected to hold the
		// initializer's "from the constructor" for cache, but null rather than 7 for missing.
		root.cache = "changed";
		root.missing = null;
		root.type = Node.class;

		XMLSerializer ser = new XMLSerializer(true);
		Node copy = (Node) ser.rebuild(ser.serialize(root));

		assertEquals("root\nline 2", copy.name);
		Node copyChild = copy.children.get(0);
		assertEquals("child", copyChild.name);
		assertSame(copyChild, copy.children.get(1));
		assertSame(copyChild, copy.next);
		assertSame(copy, copyChild.next);
		assertSame(copy, copy.attributes.get("self"));
		assertEquals(12L, copy.attributes.get("size"));
		assertArrayEquals("pw".toCharArray(), copy.code);
		assertEquals(TimeUnit.SECONDS, copy.unit);
		assertEquals(new Date(1234567890L), copy.created);
		assertNull(copy.missing);
		assertEquals("from the constructor", copy.cache);
		assertSame(Node.class, copy.type);
	}

	@Test
	public void converterOfASuperclassServesSubclasses() throws IOException
	{
		XMLSerializer ser = new XMLSerializer(false);
		// Both fields hold a Derived, which has no converter of its own, so getConverter walks up
		// to Base and this one serves both; rebuild names the parent's class, so "via Holder"
		// shows which object was passed as parent.
		ser.registerConverter(Base.class, new AbstractConverter()
		{
			public Element serialize(Element element, Object obj)
			{
				element.addAttribute("key", ((Base) obj).id);
				return element;
			}

			public Object rebuild(Object parent, Element element) throws IOException
			{
				Derived d = new Derived();
				d.id = element.attributeValue("key") + " via " + parent.getClass().getSimpleName();
				return d;
			}
		});
		Holder h = new Holder();
		h.first = new Derived();
		h.first.id = "a";
		h.second = new Derived();
		h.second.id = "b";

		Holder copy = (Holder) ser.rebuild(ser.serialize(h));

		assertEquals("a via Holder", copy.first.id);
		assertEquals("b via Holder", copy.second.id);
	}
}
