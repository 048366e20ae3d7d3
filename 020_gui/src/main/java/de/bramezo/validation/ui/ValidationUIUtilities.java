package de.bramezo.validation.ui;

import de.bramezo.validation.ValidateableObject;

import java.awt.Component;
import java.awt.Container;

/**
 * Applies or resets the objects of all bound components inside a container.
 */
public class ValidationUIUtilities
{
	private ValidationUIUtilities()
	{
	}

	/**
	 * Takes the stored values back; the components show them again.
	 */
	public static void reset(Container container)
	{
		for (Component component : container.getComponents())
		{
			ValidateableObject<?> vobject = getValidateableObject(component);
			if (vobject != null)
			{
				vobject.reset();
			}
			if (component instanceof Container)
			{
				reset((Container) component);
			}
		}
	}

	/**
	 * Makes the temporary values the stored ones.
	 */
	public static void apply(Container container)
	{
		for (Component component : container.getComponents())
		{
			ValidateableObject<?> vobject = getValidateableObject(component);
			if (vobject != null)
			{
				vobject.apply(true);
			}
			if (component instanceof Container)
			{
				apply((Container) component);
			}
		}
	}

	private static ValidateableObject<?> getValidateableObject(Component component)
	{
		if (component instanceof ValidationComponent)
		{
			return ((ValidationComponent) component).getValidateableObject();
		}
		return null;
	}
}
