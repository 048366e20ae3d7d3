package de.bramezo.gui.renderer;

import de.bramezo.util.AbstractNamedObject;

/**
 * Shows the name of an AbstractNamedObject, nothing for null.
 */
public class NamedObjectRenderer extends AbstractMultiRenderer<AbstractNamedObject>
{
	@Override
	public String toString(AbstractNamedObject object)
	{
		return object == null ? "" : object.getName();
	}
}
