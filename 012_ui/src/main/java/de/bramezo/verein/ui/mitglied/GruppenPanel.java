/*
 * Dialog content that edits the name of one Gruppe through a text field bound to that name, shown
 * as an OK/Cancel confirm dialog whose result decides whether the caller keeps the change.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.objects.Gruppe;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class GruppenPanel extends PartitionedPanel
{
   private static final Log LOG = Log.getLogger(GruppenPanel.class);
   /**
    * Kept so that showDialog can reset the edits made in the text field.
    */
   private Gruppe gruppe;

   public GruppenPanel(Gruppe item)
   {
      super(4);
      gruppe = item;
      addSeparator(Localize.getString("GruppenPanel.text"));
      ValidationComponentCreator cc = new ValidationComponentCreator();
      JLabel label = new JLabel(Localize.getString("gruppe.name.text"));
      add(label);
      VTextField tf = cc.createVTextField(15);
      add(tf);
      // The field edits the name value of the passed Gruppe; showDialog resets it unless the user
      // confirms with OK.
      tf.setValidateableObject(item.getName());
   }

   public int showDialog(Component parent)
   {
      int ret = JOptionPane.showConfirmDialog(parent, this, Localize.getString("GruppenPanel.title.text"),
            JOptionPane.OK_CANCEL_OPTION);
      // CANCEL_OPTION and closing the window (CLOSED_OPTION) both reset the edits.
      if(ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION)
      {
         ValidationUtilities.resetValidateableObjects(gruppe);
      }
      // Callers test the result against JOptionPane.OK_OPTION before recording the object.
      return ret;
   }
}
