/*
 * Adds a checkbox for the birthday alarm to a settings panel, preselected from the stored value,
 * which defaults to off. save writes the checkbox state back as text. Only users whose
 * adminPermission allows access can change the setting; for everyone else the checkbox is
 * disabled.
 */
package de.bramezo.verein.ui.mitglied;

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
 * Settings entry that switches the birthday alarm on or off in the "de.bramezo.verein.ui"
 * configuration.
 */
public class BirthDayAlarmConfig extends AbstractCommonConfiguration {
	private JCheckBox enabled;

	public void createViews(PartitionedPanel ppanel) {
		enabled = new JCheckBox();
		ppanel.addSeparator(Localize.getString("birthdayAlarm.separator.text"));
		ppanel.add(new JLabel(Localize.getString("birthdayAlarm.text")));
		ppanel.add(enabled);

		Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.verein.ui");
		// A missing key reads as false.
		enabled.setSelected(config.getBoolean("birthdayAlarm.enabled", false));
		
        Permission perm = AuthUtilities.getInstance().getPermission("adminPermission");
        // A missing permission is treated the same as a denied one.
        if (perm == null || !perm.isAccessAllowed()) {
            SwingUtils.setEnabledRecursive(enabled, false);
        }
	}

	public void save() {
		Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.verein.ui");
		// Stored as the text "true" or "false" through setString, which createViews reads back
		// with getBoolean. A disabled checkbox still saves its loaded value unchanged.
		config.setString("birthdayAlarm.enabled", ""+enabled.isSelected());
	}
}
