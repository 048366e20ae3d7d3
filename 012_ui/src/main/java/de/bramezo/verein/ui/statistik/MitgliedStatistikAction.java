/*
 * Menu action with a localized label; each trigger constructs a new MitgliederStatistik and keeps
 * no reference to it, so the constructor's work is the whole effect.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.trizia.ui.Workbench;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MitgliedStatistikAction extends AbstractAction
   {
   public MitgliedStatistikAction()
      {
      super(Localize.getString("MitgliedStatistikAction.title.text"));
      }
   
   @Override
   public void actionPerformed(ActionEvent event)
      {
      Workbench.getActiveWindow();
      new MitgliederStatistik();
      }

   }
