/*
 * Dialog content for one award: the Dienstgrad name, shown read-only, and an editable date field,
 * both bound to the award's validateable values. showDialog shows the panel in an OK/Cancel
 * confirm dialog and returns JOptionPane's result, which callers compare with OK_OPTION.
 */
package de.bramezo.verein.ui.dienstgrad;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.dienstgrad.DienstgradVerleihung;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DienstgradVerleihungPanel extends PartitionedPanel
{
    private static final Log LOG = Log.getLogger(DienstgradVerleihungPanel.class);

    public DienstgradVerleihungPanel(DienstgradVerleihung dv)
    {
        super(4);
        // Default plausibility checks are added to the award each time a panel is built for it.
        dv.addDefaultPlausibilities();
        addSeparator(Localize.getString("DienstgradVerleihungPanel.text"));
        ValidationComponentCreator cc = new ValidationComponentCreator();

        JLabel label = new JLabel(Localize.getString("dienstgrad.name.text"));
        add(label);
        VTextField name = cc.createVTextField(15);
        name.setValidateableObject(dv.getDienstgrad().getName());
        // Read-only because the name is bound to the Dienstgrad record itself, not to a value of
        // the award.
        name.setEditable(false);
        add(name);

        label = new JLabel(Localize.getString("dienstgrad.datum.text"));
        add(label);
        VDateField datum = cc.createVDateField();
        datum.setValidateableObject(dv.getDatum());
        add(datum);

    }

    public int showDialog(Component parent)
    {
        // Blocks until the dialog closes and returns OK_OPTION, CANCEL_OPTION or, when the window
        // is closed, CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(parent, this, Localize.getString("DienstgradVerleihungPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
    }
}
