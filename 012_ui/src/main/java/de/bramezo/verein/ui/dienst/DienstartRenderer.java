/*
 * Renders a Dienstart in list cells as its name, or "---" when the entry is null or its name is
 * empty.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.dienst.Dienstart;

public class DienstartRenderer extends AbstractMultiRenderer<Dienstart>
{

	@Override
	public String toString(Dienstart object)
	{
		String value = "---";
		if (object != null)
		{	if (object.getName().isNotEmpty())
			{
				value = object.getName().getValue();
			}
		}
		return value;
	}
}
