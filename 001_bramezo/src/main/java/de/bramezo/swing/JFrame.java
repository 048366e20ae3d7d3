/*
 * Top-level window whose one-cell grid layout makes a single JPanel fill the whole frame, so
 * children belong in getContentPane(). setTitle writes to the toolkit's activity.
 */
package de.bramezo.swing;

import android.app.Activity;

import de.bramezo.awt.Container;
import de.bramezo.awt.GridLayout;
import de.bramezo.awt.Toolkit;
import de.bramezo.awt.Window;

public class JFrame extends Window
{
	private Container contentPane;
	
	public JFrame(Activity context)
	{
		super(context);
		// A 1x1 grid gives the content pane the full frame area.
		setLayout(new GridLayout(1, 1));
		contentPane = new JPanel();
		add(contentPane);
		
	}

	public JFrame()
	{
		super();
		setLayout(new GridLayout(1, 1));
		contentPane = new JPanel();
		add(contentPane);
	}
	
	public Container getContentPane()
	{
		return contentPane;
	}

	public void setTitle(String title)
	{
		// The title goes to the activity held by the toolkit, not to the context given to the
		// constructor.
		Activity act = Toolkit.getDefaultToolkit().getActivity();
		act.setTitle(title);
	}
	
}
