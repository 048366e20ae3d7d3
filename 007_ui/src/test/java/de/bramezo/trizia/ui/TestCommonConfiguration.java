package de.bramezo.trizia.ui;

import de.bramezo.gui.PartitionedPanel;
import de.bramezo.trizia.ui.configuration.AbstractCommonConfiguration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Test part of the common configuration page of the test plugin.
 */
public class TestCommonConfiguration extends AbstractCommonConfiguration
{
	static int saved;

	@Override
	public void createViews(PartitionedPanel ppanel)
	{
		ppanel.addSeparator("Testbereich");
		ppanel.add(new JLabel("Testschalter"));
		ppanel.add(new JCheckBox());
	}

	@Override
	public void save()
	{
		saved++;
	}
}
