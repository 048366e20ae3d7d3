/*
 * Static helpers that parse an XML document from a URL and read attributes and direct child
 * elements from it.
 */
package de.bramezo.http;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reading helpers for W3C DOM documents.
 */
public class W3CDomUtils
{
	private W3CDomUtils()
	{
	}

	public static Document read(URL url) throws Exception
	{
		try (InputStream in = url.openStream())
		{
			// Passing the URL as system id lets relative references inside the document resolve
			// against it. The stream is closed by try-with-resources even when parsing fails.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString());
		}
	}

	/**
	 * null when the element has no such attribute.
	 */
	public static String getAttribute(Element element, String name)
	{
		// DOM's getAttribute returns an empty string for a missing attribute, so hasAttribute is
		// what tells "absent" apart.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * The direct child elements of that name.
	 */
	public static List<Node> getChildsByName(Node node, String name)
	{
		List<Node> list = new ArrayList<Node>();
		NodeList children = node.getChildNodes();
		// Only direct children are examined, not deeper descendants. Text and comment nodes are
		// skipped, and the matches keep document order.
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
			{
				list.add(child);
			}
		}
		return list;
	}
}
