package de.bramezo.xml.serializer;

/**
 * A converter that knows the serializer it is registered with.
 */
public abstract class AbstractConverter implements Converter
{
	private XMLSerializer serializer;

	void setXMLSerializer(XMLSerializer serializer)
	{
		this.serializer = serializer;
	}

	public XMLSerializer getXMLSerializer()
	{
		return serializer;
	}
}
