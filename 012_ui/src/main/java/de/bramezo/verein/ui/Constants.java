/*
 * Names the plugin ID and the configuration keys for replication server, ports and alarm flags,
 * used with the "application" and plugin configurations.
 */
package de.bramezo.verein.ui;

public interface Constants extends de.bramezo.verein.Constants
{
	String PLUGIN_ID = "de.bramezo.verein.ui";
	
	String SERVER_NAME_KEY = "replication.server.name";
	String SERVER_PORT_KEY = "replication.server.port";
	String LISTEN_PORT_KEY = "replication.listen.port";

	String BIRTHDAY_ALARM_ENABLED = "birthdayAlarm.enabled";	
	String GERAETE_ALARM_ENABLED = "geraeteAlarm.enabled";	
}
