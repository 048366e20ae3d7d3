package de.bramezo.util.rcp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.bramezo.util.Localizer;

public class LocalizerTest
{
	@Test
	public void bundleValueWithParametersAndMissingKey()
	{
		// Called before the localizer is first looked up.
		RCPUtilities.initFactories();
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.test");
		assertEquals("Hallo Anna, willkommen bei Feuerwehr", localizer.getString("greeting", "Anna", "Feuerwehr"));
		assertEquals("!TODO!:missing", localizer.getString("missing"));
	}
}
