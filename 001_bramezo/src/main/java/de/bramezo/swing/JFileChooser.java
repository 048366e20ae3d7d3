/*
 * Builds a dialog whose south region holds a two-part button panel with an OPEN button, then shows
 * it. The created button is kept in the ok field.
 */
package de.bramezo.swing;

import de.bramezo.awt.Component;
import de.bramezo.gui.PartitionedPanel;

public class JFileChooser extends JComponent
{
	public static final int APPROVE_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	private JButton ok;
	
	public void showOpenDialog(Component parent, DialogCallback callback)
	{
		JDialog dlg = new JDialog();
		PartitionedPanel buttons = new PartitionedPanel(2);
		// Indent size 0 lets the button panel sit flush against the dialog edges.
		buttons.setIndentSize(0);
		dlg.getContentPane().add(buttons, "SOUTH");
		ok = new JButton("OPEN");
		buttons.add(ok);
		dlg.setVisible(true);
	}

}
