/*
 * Renders a Zielgruppe as its name, or as "---" when the group is null or its name is empty.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.dienst.Zielgruppe;

public class ZielGruppenRenderer extends AbstractMultiRenderer<Zielgruppe>
{
	@Override
	public String toString(Zielgruppe o)
	{
		String value = "---";
		if(o != null && o.getName().isNotEmpty())
		{
			value = o.getName().getValue();
		}
		return value;
	}

}
