/*
 * Dialog panel that edits the name of one Status in a text field. When the user does not confirm,
 * it resets the Status's pending edits before returning the JOptionPane result.
 */
package de.bramezo.verein.ui.mitglied;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.objects.Status;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class StatusPanel extends PartitionedPanel
{
	private static final Log LOG = Log.getLogger(StatusPanel.class);
	/**
	 * Kept so showDialog can reset the same Status the field was bound to.
	 */
	private Status status;

	public StatusPanel(Status st)
	{
		super(4);
		status = st;
		addSeparator(Localize.getString("StatusPanel.text"));
		ValidationComponentCreator cc = new ValidationComponentCreator();
		JLabel label = new JLabel(Localize.getString("status.name.text"));
		this.add(label);
		VTextField tf = cc.createVTextField(15);
		this.add(tf);
		// The field works on the Status's name object; the caller decides by the returned result
		// whether to keep the Status.
		tf.setValidateableObject(st.getName());
	}

	public int showDialog(Component parent)
	{
		int ret = JOptionPane.showConfirmDialog(parent, this, Localize.getString("StatusPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
		// Anything other than OK resets the edits. Closing the window returns CLOSED_OPTION,
		// which is reset as well. Callers still treat that result as not OK.
		if(ret != JOptionPane.OK_OPTION)
		{
			ValidationUtilities.resetValidateableObjects(status);
		}
		return ret;
	}
	
}
