/*
 * Holds the identifier string of the banking plugin.
 */
package de.bramezo.banking;

public interface Constants
{
	String PLUGIN_ID = "de.bramezo.banking";
	
}
