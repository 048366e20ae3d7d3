/*
 * Renders a Gruppe as its name, or as three dashes when the object is null or its name is empty.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.objects.Gruppe;

public class GruppenRenderer extends AbstractMultiRenderer<Gruppe>
{
   public String toString(Gruppe object)
   {
      String value = "---";
      if(object != null) {
         if(object.getName().isNotEmpty()) {
            value = object.getName().getValue();
         }
      }
      return value;
   }
}
