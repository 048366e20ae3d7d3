package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.renderer.AbstractMultiRenderer;
import de.bramezo.verein.objects.Status;

public class StatusRenderer extends AbstractMultiRenderer<Status>
{
   private String nullText = "---";

   public StatusRenderer()
   {
   }

   /**
    * nullText is shown for a null Status, e.g. "Alle" where no Status means any.
    */
   public StatusRenderer(String nullText)
   {
      this.nullText = nullText;
   }

   /**
    * Shows the null text for a null Status or an empty name.
    */
   public String toString(Status object)
   {
      String value = nullText;
      if(object != null) {
         if(object.getName().isNotEmpty()) {
            value = object.getName().getValue();
         }
      }
      return value;
   }
}
