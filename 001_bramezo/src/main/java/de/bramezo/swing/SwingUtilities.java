/*
 * Posts the runnable to the main looper, where it runs later on the main thread.
 */
package de.bramezo.swing;

import android.os.Handler;
import android.os.Looper;

public class SwingUtilities
{
	public static void invokeLater(Runnable runner)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runner);
	}

}
