/*
 * Builds Swing actions from plugin configuration elements.
 */
package de.bramezo.trizia.ui;

import de.bramezo.log.Log;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Plugin;
import de.bramezo.util.Localizer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class WorkbenchUtilities
{
	private static final Log LOG = Log.getLogger(WorkbenchUtilities.class);
	
	/**
	 * For every "action" child of each config, in order, it instantiates the class and stores id,
	 * menuPath and toolbarPath. It also sets a localized tooltip, an icon and a keyboard
	 * accelerator. Texts come from the bundle "/localization/" plus the declaring plugin's id.
	 */
	public static List <Action> createActions(List <Element> configs, JComponent target)
	{
		List <Action> actions = new ArrayList <Action> ();
		for(int i = 0; i < configs.size(); i++)
		{
			List <Element> actionConfs = configs.get(i).getChildsByName("action");
			for(int j = 0; j < actionConfs.size(); j++)
			{
				Element actionConf = actionConfs.get(j);
				Plugin plugin = ExtensionManager.getDeclaringPlugin(actionConf);
				Localizer localizer = Localizer.getInstance("/localization/" + plugin.getId());
				Action action = (Action) Workbench.createObjectInstance(actionConf, "class");
				action.putValue("id", actionConf.getAttribute("id"));
				action.putValue("menuPath", actionConf.getAttribute("menuPath"));
				action.putValue("toolbarPath", actionConf.getAttribute("toolbarPath"));
				String tooltip = actionConf.getAttribute("tooltip");
				if (tooltip != null)
				{
					tooltip = localizer.getString(tooltip);
					action.putValue(Action.SHORT_DESCRIPTION, tooltip);
				}
				String iconname = actionConf.getAttribute("icon");
				if (iconname != null)
				{
					// The icon attribute is a localization key; its translated value is the
					// resource path looked up in the plugin.
					String iconpath = localizer.getString(iconname);
					if (iconpath != null)
					{
						URL url = plugin.getResource(iconpath);
						if (url == null)
						{
							// A missing icon resource only logs a warning; the action is still
							// added, without an icon.
							LOG.warn("Could not find icon for Action: " + action.getValue("id") + "; " + iconname);
						}
						else
						{
							action.putValue(Action.SMALL_ICON, new ImageIcon(url));
						}
					}
				}
				// The action is added before its accelerator is set, but it is the same object, so
				// the list entry receives it.
				actions.add(action);

				String shortcut = actionConf.getAttribute("shortcut");
				if (shortcut != null)
				{
					// Parses forms such as "control S"; an unparsable string yields null, which is
					// then stored as the accelerator.
					KeyStroke keyStroke = KeyStroke.getKeyStroke(shortcut);
					action.putValue(Action.ACCELERATOR_KEY, keyStroke);
				}
			}
		}
		return actions;
	}
}
