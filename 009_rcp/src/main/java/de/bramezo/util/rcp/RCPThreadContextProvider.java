/*
 * Supplies the calling Thread itself as the thread context, giving each thread a distinct context
 * object.
 */
package de.bramezo.util.rcp;

import de.bramezo.util.ThreadContextProvider;

public class RCPThreadContextProvider extends ThreadContextProvider
{

	public Object getThreadContext()
	{
		return Thread.currentThread();
	}

}
