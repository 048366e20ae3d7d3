/*
 * Writes Operator values nested in replicated objects as their constant name and turns that name
 * back into the constant with Operator.valueOf, so rebuilding needs no database. A non-negative
 * serializer reference becomes a __ref attribute, and the document root is written through the
 * inherited field converter.
 */
package de.bramezo.verein.replication;

import de.bramezo.opa.Operator;
import de.bramezo.xml.serializer.DefaultConverter;

import java.io.IOException;

import org.dom4j.Element;

public class OperatorConverter extends DefaultConverter
{
    @Override
    public Element serialize(Element parent, Object obj) throws IOException
    {
        int ref = getXMLSerializer().getReference(obj);
        if(ref >= 0)
        {
            parent.addAttribute("__ref", "" + ref);
            return parent;
        }
        if(parent.getDocument().getRootElement() == parent)
        {
            super.serialize(parent, obj);
        }
        else
        {
            Operator operator = (Operator) obj;
            parent.addAttribute("id", operator.name());
        }
        return parent;
    }

    public Object rebuild(Object parent, Element element) throws IOException 
    {
        
        if(element.attributeValue("__ref") != null && element.attributeValue("__ref").length() > 0)
        {
            return getXMLSerializer().getObject(element.attributeValue("__ref"));
        }
        Object object = null;
        if(element.attributeValue("id") != null)
        {
            // The id must be an exact constant name; for example, an id written from
            // operator.name() reads back as the same constant.
            object = Operator.valueOf(element.attributeValue("id"));
        }
        else
        {
            object = super.rebuild(parent, element);
        }
        return object;
    }
}
