/*
 * Small form with one text field bound to a Dienstart's name, shown in a modal OK/Cancel dialog.
 * The field edits the entity's name object directly, so the changes sit on the entity while the
 * dialog is open, and showDialog undoes them unless the user confirms.
 */
package de.bramezo.verein.ui.dienst;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.dienst.Dienstart;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DienstartPanel extends PartitionedPanel
{
	@SuppressWarnings("hiding")
	private static final Log LOG = Log.getLogger(DienstartPanel.class);
	
	private Dienstart dienstart;
	
	public DienstartPanel(Dienstart dienstart)
	{
		super(4);
		this.dienstart = dienstart;
		addSeparator(Localize.getString("DienstartPanel.text"));
		ValidationComponentCreator cc = new ValidationComponentCreator();
		JLabel label = new JLabel(Localize.getString("dienstart.name.text"));
		add(label);
		VTextField tf = cc.createVTextField(15);
		add(tf);
		tf.setValidateableObject(dienstart.getName());
	}
	
	/**
	 * Returns the JOptionPane result. Any result other than OK_OPTION, including closing the
	 * window, resets the edits; callers queue the entry only on OK.
	 */
	public int showDialog(Component parent)
	{
		// Blocks until the user closes the dialog; the panel itself is the dialog's message
		// content.
		int ret = JOptionPane.showConfirmDialog(parent, this, Localize.getString("DienstartPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
		if (ret != JOptionPane.OK_OPTION)
		{
			ValidationUtilities.resetValidateableObjects(dienstart);
		}
		return ret;
	}
}
