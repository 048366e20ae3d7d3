/*
 * Turns a target group into display text: its name, or "---" when the name is empty; null gives
 * "Alle Zielgruppen".
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.dienst.Zielgruppe;

public class ZielgruppeRenderer extends AbstractMultiRenderer<Zielgruppe>
{
	@Override
	public String toString(Zielgruppe object)
	{
		String value = "---";
		if(object != null && object.getName().isNotEmpty())
		{
			value = object.getName().getValue();
		}
		if(object == null)
		{
			value = "Alle Zielgruppen";
		}
		return value;
	}
}
