/*
 * Configuration page that edits the replication server name, the server port and the local listen
 * port, all kept in the "application" configuration. The first call to activate builds the fields
 * and loads the stored values. Later activations change nothing. save writes the trimmed field
 * texts back under the same keys it reads. Without an allowed admin permission, every field on the
 * page is disabled.
 */
package de.bramezo.verein.ui.replication;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.ENumericField;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;
import de.bramezo.verein.ui.Localize;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ReplicationConfigurationPage extends AbstractConfigurationPage
{
	private JTextField name;
	private ENumericField serverPort;
	private ENumericField listenPort;

	private void createViews()
	{
		PartitionedPanel ppanel = new PartitionedPanel(2);
		add(ppanel);
		JLabel label = new JLabel(Localize.getString("replication.server.name.text"));
		ppanel.add(label);
		name = new JTextField(15);
		ppanel.add(name);
		label = new JLabel(Localize.getString("replication.server.port.text"));
		ppanel.add(label);
		serverPort = new ENumericField(5);
		ppanel.add(serverPort);
		label = new JLabel(Localize.getString("replication.listen.port.text"));
		ppanel.add(label);
		listenPort = new ENumericField(5);
		ppanel.add(listenPort);
		Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
		// A missing permission counts as denied. Disabling is recursive over the whole page, so
		// all three fields become read-only.
		if(perm == null || !perm.isAccessAllowed())
		{
			SwingUtils.setEnabledRecursive(this, false);
		}
	}
	
	public void save()
	{
		// A null name means activate never ran, so no fields exist and the stored values stay as
		// they are.
		if(name != null)
		{
			Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
			// Port texts are stored as strings without any range check. For example, "  2507 " is
			// saved as "2507".
			appConfig.setString("replication.server.name", name.getText().trim());
			appConfig.setString("replication.server.port", serverPort.getText().trim());
			appConfig.setString("replication.listen.port", listenPort.getText().trim());
		}
	}

	public void activate()
	{
		// Built and loaded on the first activation only, so later ones keep the pending edits.
		if(name != null) return;
		createViews();
		Configuration appConfig = ConfigurationFactory.getInstance().getConfiguration("application");
		// The server name has no default, so a missing key reaches setText as null. The ports fall
		// back to "2507".
		String server = appConfig.getString("replication.server.name");
		String serverPort = appConfig.getString("replication.server.port", "2507");
		String listenPort = appConfig.getString("replication.listen.port", "2507");
		name.setText(server);
		this.serverPort.setText(serverPort);
		this.listenPort.setText(listenPort);
	}

	public String getHelpTitle()
	{
		return Localize.getString("replication.configuration.helptitle.text");
	}
}
