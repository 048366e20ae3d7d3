/*
 * Writes a GUID as the id attribute of its element and reads it back with GUID.fromString, so a
 * GUID round-trips through its string form.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.util.GUID;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public class GUIDConverter extends DefaultConverter
{
	@Override
	public Element serialize(Element element, Object obj) throws IOException
	{
		GUID id = (GUID) obj;
		element.addAttribute("id", id.toString());
		return element;
	}

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		// An element without an id attribute passes null to GUID.fromString.
		String sid = element.attributeValue("id");
		return GUID.fromString(sid);
	}
}
