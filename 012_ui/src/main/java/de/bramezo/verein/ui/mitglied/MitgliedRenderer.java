package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.Mitglied;
import de.bramezo.verein.ui.Localize;

/**
 * Turns a Mitglied into its display text. No member gives "---", a deleted member without a
 * surname gives a localized deleted marker, and any other member gives its name.
 */
public class MitgliedRenderer extends AbstractMultiRenderer<Mitglied>
{
	@Override
	public String toString(Mitglied object)
	{
		String value = "---";
		if(object != null)
		{
			if(object.isDeleted() && object.getNachname().isNull())
				value = Localize.getString("Mitglied.deleted.text");
			else
				value = object.getName();		
		}
		return value;
	}
}
