/*
 * Menu action whose label comes from the localized resources; when fired, it builds a function
 * history dialog, packs it and places it relative to the workbench's active window before showing
 * it.
 */
package de.bramezo.verein.ui.funktionen;

import de.bramezo.log.Log;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.trizia.ui.WorkbenchWindow;
import de.bramezo.verein.ui.Localize;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FunctionHistoryAction extends AbstractAction 
{
    private static final Log LOG = Log.getLogger(FunctionHistoryAction.class);
    
    public FunctionHistoryAction()
    {
        super();
        putValue(AbstractAction.NAME, Localize.getString("FunctionHistoryAction.title.text"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        WorkbenchWindow window = Workbench.getActiveWindow();
        FunktionsHistorienDialog dlg = new FunktionsHistorienDialog();
        dlg.pack();
        dlg.setLocationRelativeTo(window);
        // The dialog sets itself application-modal, so this call blocks until OK or Cancel
        // disposes it; each firing builds a fresh dialog that reloads its data.
        dlg.setVisible(true);
    }
    
}
