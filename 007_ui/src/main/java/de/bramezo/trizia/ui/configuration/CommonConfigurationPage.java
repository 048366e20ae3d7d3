/*
 * Collects the common configuration parts from the configurationCommon extension point when
 * constructed. On first activation it lays out all of them on one two-column panel, and on save it
 * calls each part's save.
 */
package de.bramezo.trizia.ui.configuration;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ui.Constants;
import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.Workbench;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The page "Allgemein": the parts of the extension point de.bramezo.trizia.ui.configurationCommon
 * (&lt;configuration class="…"/&gt;), one below the other in extension order.
 */
class CommonConfigurationPage extends AbstractConfigurationPage
{
	private List<AbstractCommonConfiguration> configurations = new ArrayList<AbstractCommonConfiguration>();

	private PartitionedPanel panel;

	CommonConfigurationPage()
	{
		// Parts are created eagerly, so the dialog can ask isEmpty before the page is ever shown.
		// A class that createObjectInstance cannot create (null) is skipped.
		List<Extension> extensions = ExtensionManager.getExtensionPoint(Constants.CONFIG_COMMON_EXT_POINT).getExtensions();
		for(int i = 0; i < extensions.size(); i++)
		{
			List<Element> elements = extensions.get(i).getXml().selectElements("configuration");
			for(int j = 0; j < elements.size(); j++)
			{
				AbstractCommonConfiguration conf = (AbstractCommonConfiguration) Workbench.createObjectInstance(elements.get(j), "class");
				if(conf != null)
				{
					configurations.add(conf);
				}
			}
		}
	}

	boolean isEmpty()
	{
		return configurations.isEmpty();
	}

	@Override
	public void activate()
	{
		// Views are built only on the first activation. Later activations keep the same panel, so
		// values typed earlier stay in the fields.
		if(panel == null)
		{
			// A single-cell GridLayout lets the panel fill the whole page.
			setLayout(new GridLayout(1, 1));
			panel = new PartitionedPanel(2);
			for(int i = 0; i < configurations.size(); i++)
			{
				configurations.get(i).createViews(panel);
			}
			add(panel);
		}
	}

	@Override
	public void save()
	{
		// Parts are saved in extension and declaration order, the same order their fields were
		// added.
		for(int i = 0; i < configurations.size(); i++)
		{
			configurations.get(i).save();
		}
	}

	@Override
	public String getHelpTitle()
	{
		return Localize.getString("CommonConfigurationPage.helptitle.text");
	}
}
