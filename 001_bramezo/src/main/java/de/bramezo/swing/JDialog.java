/*
 * Window backed by an Android Dialog that shows a JPanel content pane; visibility and title are
 * passed straight to the Dialog.
 */
package de.bramezo.swing;

import android.app.Dialog;

import de.bramezo.awt.Container;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.Window;

public class JDialog extends Window
{
	private Container contentPane;

	private Dialog peer;

	public JDialog()
	{
		contentPane = new JPanel();
		// The Dialog peer must already exist at this point, so addNotify has to have run before
		// this constructor body.
		peer.setContentView(contentPane.getPeer());
	}

	public Container getContentPane()
	{
		return contentPane;
	}

	@Override
	public void addNotify()
	{
	    Dialog dlg = new Dialog(Toolkit.getDefaultToolkit().getActivity());
	    this.peer = dlg;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			peer.show();
		else
			peer.hide();
	}

	public void setTitle(String title)
	{
		peer.setTitle(title);
	}

}
