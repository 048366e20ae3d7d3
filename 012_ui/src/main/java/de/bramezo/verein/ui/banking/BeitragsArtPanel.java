/*
 * Dialog form that edits one BeitragsArt's name and amount by binding two validation fields
 * directly to the object's validateable values. showDialog shows it in an OK/Cancel confirm dialog
 * and resets the object's pending edits unless the user confirms, so callers only need to check
 * for OK.
 */
package de.bramezo.verein.ui.banking;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.log.Log;
import de.bramezo.uiapplication.ValidationComponentCreator;
import de.bramezo.validation.ValidationUtilities;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.verein.banking.BeitragsArt;
import de.bramezo.verein.ui.Localize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class BeitragsArtPanel extends PartitionedPanel
{
	private static final Log LOG = Log.getLogger(BeitragsArtPanel.class);
	/**
	 * The edited object, kept for the reset in showDialog.
	 */
	private BeitragsArt beitragsart;
	
	public BeitragsArtPanel(BeitragsArt art)
	{
		super(4);
		beitragsart = art;
		addSeparator(Localize.getString("BeitragsArtPanel.text"));
		ValidationComponentCreator cc = new ValidationComponentCreator();
		JLabel label = new JLabel(Localize.getString("beitragsart.text"));
		add(label);
		VTextField tf = cc.createVTextField(15);
		add(tf);
		// Bound to the object's own values, so edits change art directly until they are reset.
		tf.setValidateableObject(art.getBeitragsart());
		label = new JLabel(Localize.getString("betrag.text"));
		add(label);
		VDoubleField df = cc.createVDoubleField(5);
		add(df);
		df.setValidateableObject(art.getBetrag());
	}
	
	/**
	 * Returns the JOptionPane result, where 0 means OK. Any result other than OK resets the fields.
	 * Closing the window returns CLOSED_OPTION and also discards the edits.
	 */
	public int showDialog(Component parent)
	{
		int ret = JOptionPane.showConfirmDialog(parent, this,
				Localize.getString("BeitragsArtPanel.title.text"), JOptionPane.OK_CANCEL_OPTION);
		if(ret != JOptionPane.OK_OPTION)
		{
			ValidationUtilities.resetValidateableObjects(beitragsart);
		}
		return ret;
	}
}
