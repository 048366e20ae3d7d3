/*
 * Dialog panel showing one Zielgruppe's name in a text field. showDialog returns the JOptionPane
 * result and resets the group's pending edits unless the user confirmed.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.dienst.Zielgruppe;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ZielGruppenPanel extends PartitionedPanel
{
	private static final Log LOG = Log.getLogger(ZielGruppenPanel.class);
	/**
	 * Held so showDialog resets the same group whose name the field edits.
	 */
	private Zielgruppe gruppe;

	public ZielGruppenPanel(Zielgruppe zielgruppe)
	{
		super(4);
		gruppe = zielgruppe;
		addSeparator(Localize.getString("ZielGruppenPanel.text"));
		ValidationComponentCreator cc = new ValidationComponentCreator();
		JLabel label = new JLabel(Localize.getString("zielgruppe.name.text"));
		this.add(label);
		VTextField tf = cc.createVTextField(15);
		this.add(tf);
		// The field is bound to the group's name object; callers use the returned result to decide
		// whether to keep or discard the group.
		tf.setValidateableObject(zielgruppe.getName());
	}

	public int showDialog(Component parent)
	{
		int ret = JOptionPane.showConfirmDialog(parent, this, Localize.getString("ZielGruppenPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
		// Any result other than OK resets the edits. Closing the window returns CLOSED_OPTION,
		// which is reset as well. Callers also treat that result as not OK.
		if(ret != JOptionPane.OK_OPTION)
		{
			ValidationUtilities.resetValidateableObjects(gruppe);
		}
		return ret;
	}
	
}
