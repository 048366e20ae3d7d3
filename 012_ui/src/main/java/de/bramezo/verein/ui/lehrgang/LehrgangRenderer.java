/*
 * Shows a course by its name, or as three dashes when the course is null or its name is empty.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.lehrgang.Lehrgang;

public class LehrgangRenderer extends AbstractMultiRenderer<Lehrgang>
{

   @Override
   public String toString(Lehrgang object)
   {
      String value = "---";
      if (object != null && object.getName().isNotEmpty())
      {
         value = object.getName().getValue();
      }
      return value;
   }

}
