/*
 * Small holder of a validated string list containing abc and a validated boolean true, with
 * apply(false) called on each, used by ValidateableObjectConverter.main for a round trip.
 */
package de.bramezo.authentication.rcp.replication;

import de.bramezo.validation.objects.VBoolean;
import de.bramezo.validation.objects.VList;

class SampleHolder
{
	VList<String> names = new VList<String>();
	VBoolean enabled = new VBoolean(true);

	SampleHolder()
	{
		names.add("abc");
		names.apply(false);
		enabled.apply(false);
	}
}
