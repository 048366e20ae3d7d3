package de.bramezo.remotecall;

/**
 * Turns a value of the type it is registered for into an object that Java serialization can carry,
 * and back on the other side.
 */
public interface ParameterConverter
{
	public Object toSerializeableObject(Object obj);

	public Object fromSerializeableObject(Object obj);
}
