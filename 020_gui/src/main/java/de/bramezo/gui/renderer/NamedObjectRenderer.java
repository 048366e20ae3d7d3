package de.bramezo.gui.renderer;

import de.bramezo.util.AbstractNamedObject;

/**
 * Shows the name of an AbstractNamedObject.
 */
public class NamedObjectRenderer extends AbstractMultiRenderer<AbstractNamedObject>
{
	@Override
	public String toString(AbstractNamedObject object)
	{
		return object.getName();
	}
}
