/*
 * Renders a Geschlecht as the text returned by its getName method, with no fallback.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.renderer.StringRenderer;
import de.bramezo.verein.objects.Geschlecht;

public class GeschlechtRenderer implements StringRenderer<Geschlecht>
{
   @Override
   public String toString(Geschlecht object)
   {
      return object.getName();
   }
}
