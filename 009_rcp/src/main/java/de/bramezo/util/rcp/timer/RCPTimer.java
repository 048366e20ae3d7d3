/*
 * Adapts java.util.Timer to TimerInterface by wrapping each task in a java.util.TimerTask that
 * calls execute once after the delay in milliseconds.
 */
package de.bramezo.util.rcp.timer;

import de.bramezo.util.timer.TimerInterface;
import de.bramezo.util.timer.TimerTask;

import java.util.Timer;

/**
 * RCP Timer implementation
 *
 */
public class RCPTimer implements TimerInterface
{
   private Timer timer;

   public RCPTimer()
   {
      // The daemon flag means pending tasks will not keep the JVM alive.
      timer = new Timer(true);
   }

   public void schedule(final TimerTask task, long delay)
   {
      timer.schedule(new java.util.TimerTask()
      {
         @Override
         public void run()
         {
            task.execute();
         }
      }, delay);
   }
}
