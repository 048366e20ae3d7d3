/*
 * A modal, always-on-top login dialog with no owner that asks for user name, password, server and
 * port. OK only hides it, so the caller's setVisible(true) returns, and the caller then reads the
 * fields through the getters. Cancel ends the whole process.
 */
package de.bramezo.verein.ui;

import de.bramezo.gui.ENumericField;
import de.bramezo.gui.PartitionedPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class RemoteLoginDialog extends JDialog
{
	private JTextField username;
	private JPasswordField password;
	private JTextField server;
	private ENumericField port;
	
	public RemoteLoginDialog(int defaultPort)
	{
		// A modal dialog with a null owner, so setVisible(true) blocks the caller until the dialog
		// is hidden.
		super((java.awt.Frame)null, true);
		setAlwaysOnTop(true);
		setTitle(Localize.getString("remoteLogin.title.text"));
		PartitionedPanel content = new PartitionedPanel();
		content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		getContentPane().add(content);
		JLabel label = new JLabel(Localize.getString("username.text"));
		content.add(label);
		username = new JTextField(15);
		content.add(username);
		label = new JLabel(Localize.getString("password.text"));
		content.add(label);
		password = new JPasswordField(15);
		content.add(password);
		label = new JLabel(Localize.getString("servername.text"));
		content.add(label);
		server = new JTextField(15);
		content.add(server);
		label = new JLabel(Localize.getString("port.text"));
		content.add(label);
		port = new ENumericField(5); 
		// Pre-fills the port field with the configured or default port.
		port.setText(""+defaultPort);
		content.add(port);
		PartitionedPanel buttons = new PartitionedPanel();
		content.add(buttons, 2, 2, 1);
		JButton ok = new JButton(Localize.getString("OK.text"));
		buttons.add(ok);
		JButton cancel = new JButton(Localize.getString("CANCEL.text"));
		buttons.add(cancel);
		cancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Exits the JVM with status 0. This is the only way to leave connectToServer's
				// retry loop without a successful login.
				System.exit(0);
			}
		});
		ok.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Hiding the dialog ends the blocking setVisible(true) call in connectToServer.
				setVisible(false);
			}
		});
		pack();
		setLocationRelativeTo((java.awt.Frame)null);
	}
	
	public int getPort()
	{
		// Casts the numeric field's value to int.
		return (int) port.getValue();
	}

	public String getUsername()
	{
		return username.getText();
	}

	public char[] getPassword()
	{
		// Swing returns a char array of the entered password.
		return password.getPassword();
	}

	public String getServer()
	{	
		return server.getText();
	}	
}
