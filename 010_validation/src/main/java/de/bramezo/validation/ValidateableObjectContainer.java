package de.bramezo.validation;

import java.io.Serializable;
import java.util.List;

/**
 * An object made of validateable objects, possibly with containers inside it.
 */
public interface ValidateableObjectContainer extends Serializable
{
	/**
	 * The objects of this container and of the containers inside it.
	 */
	List<ValidateableObject<?>> getValidateableObjects();

	List<ValidateableObjectContainer> getValidateableObjectContainers(boolean recursive);

	/**
	 * The listener hears when a container is added to or removed from this one.
	 */
	void addValidateableObjectListener(ValidateableObjectListener listener);

	void removeValidateableObjectListener(ValidateableObjectListener listener);
}
