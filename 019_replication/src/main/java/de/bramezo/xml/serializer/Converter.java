package de.bramezo.xml.serializer;

import java.io.IOException;

import org.dom4j.Element;

/**
 * Writes an object into the element that stands for it, and rebuilds it from that element. The
 * element carries the object's class name in the attribute "class"; for a field it is named after
 * the field, and parent is the object that holds the field.
 */
public interface Converter
{
	public Element serialize(Element element, Object obj) throws IOException;

	public Object rebuild(Object parent, Element element) throws IOException;
}
