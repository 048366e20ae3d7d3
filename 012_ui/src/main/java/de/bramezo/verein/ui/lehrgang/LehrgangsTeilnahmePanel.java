/*
 * Builds a form for one course participation and shows it in an OK/Cancel dialog. Each field is
 * bound to one of the participation's validateable objects, so the form edits the participation
 * itself. Callers decide from the dialog's result whether to keep those edits or reset them.
 */
package de.bramezo.verein.ui.lehrgang;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.VCheckBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.lehrgang.LehrgangsTeilnahme;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LehrgangsTeilnahmePanel extends PartitionedPanel
{
   private static final Log LOG = Log.getLogger(LehrgangsTeilnahmePanel.class);

   public LehrgangsTeilnahmePanel(LehrgangsTeilnahme lt)
   {
      super(4);
      // Default plausibilities are added to the participation before any field binds to it.
      lt.addDefaultPlausibilities();
      addSeparator(Localize.getString("LehrgangsTeilnahmePanel.text"));
      ValidationComponentCreator cc = new ValidationComponentCreator();
      
      JLabel label = new JLabel(Localize.getString("lehrgang.name.text"));
      add(label);
      VTextField name = cc.createVTextField(15);
      name.setValidateableObject(lt.getLehrgang().getName());
      // The course name is shown for reference only and cannot be changed here.
      name.setEditable(false);
      add(name);
      
      label = new JLabel(Localize.getString("lehrgang.datum.text"));
      add(label);
      VDateField datum = cc.createVDateField();
      datum.setValidateableObject(lt.getDatum());
      add(datum);
      
      label = new JLabel(Localize.getString("lehrgang.bestanden.text"));
      add(label);
      VCheckBox bestanden = cc.createVCheckBox();
      bestanden.setValidateableObject(lt.getBestanden());
      add(bestanden);
      
      label = new JLabel(Localize.getString("lehrgang.note.text"));
      add(label);
      VDoubleField note = cc.createVDoubleField(5);
      note.setValidateableObject(lt.getNote());
      add(note);
   }
   
   public int showDialog(Component parent)
   {
      // Returns JOptionPane.OK_OPTION when confirmed; cancelling or closing gives another value,
      // which callers treat as not confirmed.
      return JOptionPane.showConfirmDialog(parent, this, 
         Localize.getString("LehrgangsTeilnahmePanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
   }
   
   

}
