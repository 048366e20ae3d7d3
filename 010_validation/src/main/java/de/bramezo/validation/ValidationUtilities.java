package de.bramezo.validation;

import java.util.List;

/**
 * Applies, resets and checks all objects of a container at once.
 */
public class ValidationUtilities
{
	private ValidationUtilities()
	{
	}

	/**
	 * Removes the plausibilities of the given type (all with null) that were put on the
	 * container's objects. Those an object gives itself, as VDate its date check, stay: they
	 * do not name the object as theirs.
	 */
	public static void removeAllPlausibilities(ValidateableObjectContainer container, Class<? extends AbstractPlausibility> type)
	{
		for (ValidateableObject<?> vobject : container.getValidateableObjects())
		{
			for (AbstractPlausibility plausibility : vobject.getPlausibilities())
			{
				if ((type == null || type.isInstance(plausibility)) && plausibility.getVobjects().contains(vobject))
				{
					for (ValidateableObject<?> other : plausibility.getVobjects())
					{
						other.removePlausibility(plausibility);
					}
				}
			}
		}
	}

	public static void applyValidateableObjects(ValidateableObjectContainer container)
	{
		for (ValidateableObject<?> vobject : container.getValidateableObjects())
		{
			vobject.apply(true);
		}
	}

	public static void resetValidateableObjects(ValidateableObjectContainer container)
	{
		for (ValidateableObject<?> vobject : container.getValidateableObjects())
		{
			vobject.reset();
		}
	}

	public static boolean isChanged(List<ValidateableObject<?>> vobjects)
	{
		for (ValidateableObject<?> vobject : vobjects)
		{
			if (vobject.isChanged())
			{
				return true;
			}
		}
		return false;
	}
}
