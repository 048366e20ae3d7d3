package de.bramezo.validation;

import java.util.EventObject;

/**
 * A container inside the source was added (old object null), removed (new object null) or
 * replaced.
 */
public class ValidateableObjectContainerEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final ValidateableObjectContainer oldObject;
	private final ValidateableObjectContainer newObject;

	public ValidateableObjectContainerEvent(ValidateableObjectContainer source, ValidateableObjectContainer oldObject, ValidateableObjectContainer newObject)
	{
		super(source);
		this.oldObject = oldObject;
		this.newObject = newObject;
	}

	public ValidateableObjectContainer getOldObject()
	{
		return oldObject;
	}

	public ValidateableObjectContainer getNewObject()
	{
		return newObject;
	}
}
