/*
 * Form for one PruefungsTyp with fields for name, interval and description. Each field is bound to
 * the matching validateable value of the type, and showDialog shows the form in an OK/Cancel
 * dialog and returns the chosen option.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.geraet.PruefungsTyp;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PruefungsTypPanel extends PartitionedPanel
{
    public PruefungsTypPanel(PruefungsTyp pt)
    {
        // The fields are bound while the panel is built, so they show and change the given object
        // itself.
        ValidationComponentCreator cc = new ValidationComponentCreator();
        JLabel label = new JLabel(Localize.getString("name.text"));
        add(label);
        VTextField name = cc.createVTextField(15);
        name.setValidateableObject(pt.getName());
        add(name);

        label = new JLabel(Localize.getString("interval.text"));
        add( label );
        // The interval field takes integers and is bound to the type's interval value.
        VIntegerField interval = cc.createVIntegerField(15);
        interval.setValidateableObject(pt.getInterval());
        add( interval );

        label = new JLabel(Localize.getString("beschreibung.text"));
        add( label );
        VTextArea beschreibung = cc.createVTextArea(4, 30);
        beschreibung.setValidateableObject(pt.getBeschreibung());
        // The description area is wrapped in a scroll pane so longer text scrolls inside its cell.
        add(new JScrollPane(beschreibung));
    }

    public int showDialog(Component parent)
    {
        return JOptionPane.showConfirmDialog(parent, this, Localize.getString("PruefungsTypPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
    }
}
