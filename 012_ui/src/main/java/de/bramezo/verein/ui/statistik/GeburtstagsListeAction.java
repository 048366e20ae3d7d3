/*
 * Swing action titled from a localized key; its handler constructs GeburtstagsListe, whose
 * constructor builds and opens the birthday list.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GeburtstagsListeAction extends AbstractAction
{
    public GeburtstagsListeAction()
    {
        super(Localize.getString("GeburtstagsListeAction.title.text"));
    }

    public void actionPerformed(ActionEvent event)
    {
        new GeburtstagsListe();
    }
}
