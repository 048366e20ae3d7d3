package de.bramezo.application;

import de.bramezo.trizia.ExtensionManager;

/**
 * The test plugin's runner (platform.runners, isMainApplication): the start sequence of
 * Application, then init() prints the title and version of the program and the version of the
 * plugin de.bramezo.application. Until the program's own runner exists, it starts Application
 * from dist/ (README "Start sequence").
 */
public class TestApplication extends Application
{
	@Override
	protected void init()
	{
		System.out.println("init " + getApplicationTitle() + " " + getVersion() + ", " + Constants.PLUGIN_ID + " "
				+ ExtensionManager.getPlugin(Constants.PLUGIN_ID).getVersion());
	}
}
