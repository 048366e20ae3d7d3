/*
 * Swing action titled from a localized key; its handler constructs DienstStatistik, whose
 * constructor runs the dialog, the queries and the output.
 */
package de.bramezo.verein.ui.statistik;

import de.bramezo.trizia.ui.Workbench;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DienstStatistikAction extends AbstractAction
{
    public DienstStatistikAction()
    {
        super(Localize.getString("DienstStatistikAction.title.text"));
    }

    public void actionPerformed(ActionEvent event)
    {
        Workbench.getActiveWindow();
        new DienstStatistik();
    }
}
