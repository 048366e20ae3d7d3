/*
 * Adds a checkbox to the common settings panel that shows and stores the device alarm flag; only
 * users with adminPermission can change it.
 */
package de.bramezo.verein.ui.geraet;

import de.bramezo.authentication.AuthUtilities;
import de.bramezo.authentication.Permission;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.PartitionedPanel;
import de.bramezo.gui.SwingUtils;
import de.bramezo.trizia.ui.configuration.AbstractCommonConfiguration;
import de.bramezo.verein.ui.Localize;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Settings entry for the geraeteAlarm.enabled flag in the "de.bramezo.verein.ui" configuration,
 * which defaults to false.
 */
public class GeraeteAlarmConfig extends AbstractCommonConfiguration
{
	private JCheckBox enabled;

	@Override
	public void createViews(PartitionedPanel ppanel)
	{
		enabled = new JCheckBox();
		ppanel.addSeparator(Localize.getString("geraeteAlarm.separator.text"));
		ppanel.add(new JLabel(Localize.getString("geraeteAlarm.text")));
		ppanel.add(enabled);
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.verein.ui");
		// The current value is read each time the view is built.
		enabled.setSelected(config.getBoolean("geraeteAlarm.enabled", false));
		Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
		if(!perm.isAccessAllowed())
		{
			// For non-admins the checkbox stays visible but cannot be changed.
			SwingUtils.setEnabledRecursive(enabled, false);
		}
	}

	@Override
	public void save()
	{
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.verein.ui");
		// Stored as the string "true" or "false" and read back with getBoolean; createViews must
		// have run first, or enabled is still null.
		config.setString("geraeteAlarm.enabled", "" + enabled.isSelected());
	}
}
