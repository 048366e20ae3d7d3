package de.bramezo.remotecall;

import java.io.Serializable;
import java.util.Map;

/**
 * A value that crosses the wire in the form a {@link ParameterConverter} gave it. It names the
 * type the converter was registered for, so that the receiving side can turn it back.
 */
class ConvertedObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String type;
	private Object value;

	private ConvertedObject(String type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	/**
	 * @return the object as it is sent: converted by the converter registered for its class or the
	 *         nearest superclass, or the object itself
	 */
	static Object toWire(Map<Class<?>, ParameterConverter> converters, Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass())
		{
			ParameterConverter conv = converters.get(cls);
			if (conv != null)
			{
				return new ConvertedObject(cls.getName(), conv.toSerializeableObject(obj));
			}
		}
		return obj;
	}

	/**
	 * @return the received object turned back by the converter registered here for the type it
	 *         was converted as, or as it came when no such converter is registered
	 */
	static Object fromWire(Map<Class<?>, ParameterConverter> converters, Object obj)
	{
		if (!(obj instanceof ConvertedObject))
		{
			return obj;
		}
		ConvertedObject co = (ConvertedObject) obj;
		for (Map.Entry<Class<?>, ParameterConverter> entry : converters.entrySet())
		{
			if (entry.getKey().getName().equals(co.type))
			{
				return entry.getValue().fromSerializeableObject(co.value);
			}
		}
		return co.value;
	}
}
