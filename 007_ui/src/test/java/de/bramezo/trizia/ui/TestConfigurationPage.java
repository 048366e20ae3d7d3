package de.bramezo.trizia.ui;

import de.bramezo.trizia.ui.configuration.AbstractConfigurationPage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Test configuration page of the test plugin; records the calls it gets, as "name:call".
 */
public class TestConfigurationPage extends AbstractConfigurationPage
{
	static List<String> calls = new ArrayList<String>();

	@Override
	public void activate()
	{
		if(getComponentCount() == 0)
		{
			add(new JLabel("Testseite"));
		}
		calls.add(getClass().getSimpleName() + ":activate");
	}

	@Override
	public void save()
	{
		calls.add(getClass().getSimpleName() + ":save");
	}

	@Override
	public void cancel()
	{
		super.cancel();
		calls.add(getClass().getSimpleName() + ":cancel");
	}

	@Override
	public String getHelpTitle()
	{
		return "<html><b>Testseite</b></html>";
	}

	/**
	 * A second page, never shown by the tests that use the first.
	 */
	public static class Other extends TestConfigurationPage
	{
	}
}
