package de.bramezo.trizia.ui;

import javax.swing.JLabel;

/**
 * Plain test view of the test plugin.
 */
public class TestView extends WorkbenchView
{
	public TestView()
	{
		add(new JLabel("Testansicht"));
		setTitle("Ansicht");
	}
}
