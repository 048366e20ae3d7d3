/*
 * Menu action with a localized label; each trigger constructs a new LehrgangsUebersicht, which
 * runs its whole selection and report flow in its constructor.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LehrgangsUebersichtAction extends AbstractAction
   {
   public LehrgangsUebersichtAction()
      {
      super(Localize.getString("LehrgangsUebersichtAction.title.text"));
      }
   
   @Override
   public void actionPerformed(ActionEvent event)
      {
      new LehrgangsUebersicht();
      }

   }
