/*
 * Renders a Geraet by its Bezeichnung, using "---" for a null Geraet or an empty Bezeichnung.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.geraet.Geraet;

public class GeraetRenderer extends AbstractMultiRenderer<Geraet>
{

	@Override
	public String toString(Geraet object)
	{
		String value = "---";
		if(object != null && object.getBezeichnung().isNotEmpty())
		{
			value = object.getBezeichnung().getValue();
		}
		return value;
	}

}
