package de.bramezo.trizia;

import java.util.concurrent.CountDownLatch;

/**
 * The main runner of the test plugin: it notes the thread it ran on and whether its factories
 * were set up before, and prints the -commPort argument, so a start from dist/ with the test
 * classes on the class path shows it ran.
 */
public class TestRunner implements Runnable
{
	static volatile Thread ranOn;
	static volatile Thread besideRanOn;
	static final CountDownLatch besideRan = new CountDownLatch(1);
	static volatile boolean factories;
	static volatile boolean ranAfterFactories;

	public static void initFactories()
	{
		factories = true;
	}

	@Override
	public void run()
	{
		ranOn = Thread.currentThread();
		ranAfterFactories = factories;
		System.out.println("TestRunner ran, -commPort " + ExtensionManager.getArgumentValue("-commPort", "not given"));
	}

	/** A runner that runs beside the main one */
	public static class Beside implements Runnable
	{
		@Override
		public void run()
		{
			besideRanOn = Thread.currentThread();
			besideRan.countDown();
		}
	}
}
