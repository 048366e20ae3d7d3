/*
 * Converts validated wrapper objects by writing their stored value inside a value element tagged
 * with the class name of the base type, and hands the value itself to the serializer's converter
 * for that type. rebuild creates no new wrapper: it uses reflection to find the parent's field
 * named like the element, reuses the wrapper already stored there, sets the value and applies it.
 * The parent therefore needs its wrapper fields initialized at construction, as SampleHolder does.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.validation.AbstractValidateableObject;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.xml.serializer.AbstractConverter;
import de.bramezo.xml.serializer.Converter;
import de.bramezo.xml.serializer.XMLSerializer;

import java.io.IOException;
import java.lang.reflect.Field;

import org.dom4j.Element;

public class ValidateableObjectConverter extends AbstractConverter
{

	@Override
	public Element serialize(Element parent, Object obj) throws IOException
	{
		ValidateableObject<?> vobj = (ValidateableObject<?>) obj;
		Element valueElement = parent.addElement("value");
		valueElement.addAttribute("class", vobj.getBaseType().getName());
		// A null stored value goes to the serializer's null converter; rebuild expects the value
		// element to carry isNull set to true in that case.
		if (vobj.getStoredValue() == null)
		{
			Converter ser = getXMLSerializer().getConverter(null);
			ser.serialize(valueElement, null);
			return parent;
		}
		Converter conv = getXMLSerializer().getConverter(vobj.getBaseType());
		return conv.serialize(valueElement, vobj.getStoredValue());
	}

	@Override
	public Object rebuild(Object parent, Element element) throws IOException
	{
		try
		{
			// The element name must match a declared field of the parent, and that field must
			// already hold a wrapper; otherwise the resulting exception is wrapped as IOException.
			Field f = XMLSerializer.getDeclaredField(parent.getClass(), element.getName());
			if (!f.isAccessible()) f.setAccessible(true);
			ValidateableObject vobj = (ValidateableObject) f.get(parent);

			Element valueElement = element.element("value");
			if (Boolean.parseBoolean(valueElement.attributeValue("isNull")))
			{
				vobj.setValue(null, false);
			}
			else
			{
				Converter conv = getXMLSerializer().getConverter(vobj.getBaseType());

				// The wrapper itself is passed as parent to the converter of the base type.
				Object value = conv.rebuild(vobj, valueElement);
				vobj.setValue(value, false);
			}
			vobj.apply(false);
			return vobj;
		}
		catch (Exception ex)
		{
			throw new IOException("Unable to rebuild ValidateableObject", ex);
		}
	}

	/**
	 * Round-trip check: serializes a SampleHolder, prints the XML, rebuilds it, and prints the
	 * rebuilt object's XML so the two outputs can be compared.
	 */
	public static void main(String[] args) throws IOException
	{
		XMLSerializer ser = new XMLSerializer(true);
		ser.registerConverter(AbstractValidateableObject.class, new ValidateableObjectConverter());
		SampleHolder str = new SampleHolder();
		String xml = ser.serialize(str);
		System.out.println(xml);
		Object o = ser.rebuild(xml);
		System.out.println(ser.serialize(o));
	}
}
