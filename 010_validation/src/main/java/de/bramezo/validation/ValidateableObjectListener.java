/*
 * Hears when a container is added to, removed from or replaced inside a container it listens to;
 * ValidateableObjectAdapter uses it to follow the container tree.
 */
package de.bramezo.validation;

import java.util.EventListener;

public interface ValidateableObjectListener extends EventListener
{
	void validateableObjectContainerChanged(ValidateableObjectContainerEvent evt);
}
