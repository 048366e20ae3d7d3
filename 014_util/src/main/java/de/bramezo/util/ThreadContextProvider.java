package de.bramezo.util;

/**
 * Names the context object of the running thread. The newest instance created is the one in use.
 */
public abstract class ThreadContextProvider
{
	private static ThreadContextProvider instance;

	protected ThreadContextProvider()
	{
		instance = this;
	}

	public static ThreadContextProvider getInstance()
	{
		return instance;
	}

	public abstract Object getThreadContext();
}
