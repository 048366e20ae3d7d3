/*
 * Writes AbstractNamedObject instances as a single numeric id attribute and rebuilds them through
 * AbstractNamedObject.getById for the class named in the element's class attribute. Any failure
 * while rebuilding, such as a missing or non-numeric id or an unknown class, is wrapped in an
 * IOException. The main method round-trips a GeschlechtHolder through a serializer that uses this
 * converter and the validateable-object converter, and it prints both XML forms.
 */
package de.bramezo.verein.replication;

import de.bramezo.authentication.rcp.replication.ValidateableObjectConverter;
import de.bramezo.util.AbstractNamedObject;
import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.xml.serializer.AbstractConverter;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;

import org.dom4j.Element;

public class NamedObjectConverter extends AbstractConverter
{
    public Element serialize(Element parent, Object obj) throws IOException
    {
        AbstractNamedObject vobj = (AbstractNamedObject) obj;
        parent.addAttribute("id", "" + vobj.getId());
        return parent;
    }

    public Object rebuild(Object parent, Element element) throws IOException
    {
        try
        {
            int id = Integer.parseInt(element.attributeValue("id"));
            String clazz = element.attributeValue("class");
            Class clz = Class.forName(clazz);
            return AbstractNamedObject.getById(clz, id);
        }
        catch (Exception ex)
        {
            throw new IOException("Unable to rebuild NamedObject", ex);
        }
    }

    public static void main(String[] args) throws IOException
    {
        XMLSerializer ser = new XMLSerializer(true);
        ser.registerConverter(AbstractNamedObject.class, new NamedObjectConverter());
        ser.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
        GeschlechtHolder holder = new GeschlechtHolder();
        String xml = ser.serialize(holder);
        System.out.println(xml);
        Object o = ser.rebuild(xml);
        System.out.println(ser.serialize(o));
    }

}
