package de.bramezo.trizia;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * An element of a plugin.xml. It knows the plugin that declares it, so
 * {@link ExtensionManager#getDeclaringPlugin(Element)} works for any element inside an extension.
 */
public class Element
{
	private final org.w3c.dom.Element xml;
	final Plugin plugin;

	Element(org.w3c.dom.Element xml, Plugin plugin)
	{
		this.xml = xml;
		this.plugin = plugin;
	}

	/**
	 * @return the attribute's value, or null if the element does not carry it
	 */
	public String getAttribute(String name)
	{
		return xml.hasAttribute(name) ? xml.getAttribute(name) : null;
	}

	public boolean hasAttribute(String name)
	{
		return xml.hasAttribute(name);
	}

	/**
	 * @return the direct child elements with this name, in document order
	 */
	public List<Element> getChildsByName(String name)
	{
		List<Element> childs = new ArrayList<Element>();
		for (Node node = xml.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof org.w3c.dom.Element && node.getNodeName().equals(name))
			{
				childs.add(new Element((org.w3c.dom.Element) node, plugin));
			}
		}
		return childs;
	}

	/**
	 * @return the direct child elements with this name
	 */
	public List<Element> selectElements(String name)
	{
		return getChildsByName(name);
	}

	/**
	 * @return the first direct child element with this name, or null
	 */
	public Element selectSingleElement(String name)
	{
		List<Element> childs = getChildsByName(name);
		return childs.isEmpty() ? null : childs.get(0);
	}
}
