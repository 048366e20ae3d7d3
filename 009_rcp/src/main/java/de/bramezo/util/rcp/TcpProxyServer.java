/*
 * Accepts TCP connections on a local port and runs a TcpProxy for each one on its own thread,
 * passing along the target host and port. The start method launches run on a background thread and
 * waits until run has set isRunning. The stop method clears the flag and waits for every thread in
 * the shared threads list to end, including the accept loop, which interrupts the proxies and
 * closes the channel on its way out.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TcpProxyServer implements Runnable
{
   /**
    * Milliseconds the accept loop sleeps when no connection is pending.
    */
   private static final int SOCKET_TIMEOUT = 100;

   private static final Log LOG = Log.getLogger(TcpProxyServer.class.getName());

   /**
    * Volatile because run sets it on the server thread while start and stop read or clear it from
    * other threads.
    */
   private volatile boolean isRunning;
   private String targetServerName;
   private int targetPortName;
   private int port;
   /**
    * Holds the server thread added by start plus each proxy thread, so stop waits for all of them.
    */
   private List<Thread> threads = new ArrayList<Thread>();

   public TcpProxyServer(String targetServerName, int targetPortName, int port)
   {
      super();
      this.targetServerName = targetServerName;
      this.targetPortName = targetPortName;
      this.port = port;
   }

   @Override
   public void run()
   {
      isRunning = true;
      ServerSocketChannel channel = null;
      int count = 0;
      while (isRunning)
      {
         try
         {
            // The channel is opened only once; if open itself throws, channel stays null and the
            // next pass tries again.
            if(channel == null)
            {
               channel = ServerSocketChannel.open();
               // Non-blocking, so accept returns null at once and the loop keeps checking
               // isRunning instead of hanging.
               channel.configureBlocking(false);
               channel.socket().bind(new InetSocketAddress(port));
            }
            // A channel whose bind failed stays unbound and accepts nothing until stop.
            SocketChannel ch = channel.socket().isBound() ? channel.accept() : null;
            if(ch != null)
            {
               TcpProxy proxy = new TcpProxy(ch, targetServerName, targetPortName);
               Thread t = new Thread(proxy, "TcpProxy " + count++);
               // Dead proxy threads are pruned here so the list does not grow with every
               // connection; t is skipped because it has not been started yet and isAlive is still
               // false.
               synchronized (threads)
               {
                  threads.add(t);
                  Iterator<Thread> iter = threads.iterator();
                  while (iter.hasNext())
                  {
                     Thread thread = iter.next();
                     if(!thread.isAlive() && thread != t)
                     {
                        iter.remove();
                     }
                  }
               }
               t.start();
            }
            else
            {
               Thread.currentThread().sleep(SOCKET_TIMEOUT);
            }
         }
         catch (SocketTimeoutException e)
         {
         }
         catch (IOException ex)
         {
            LOG.error("", ex);
         }
         catch (InterruptedException ex)
         {
            LOG.error("", ex);
         }
      }
      // Runs once the loop ends after stop clears isRunning. The proxies are told to close their
      // connections, which stop waits for.
      synchronized (threads)
      {
         for (Thread thread : threads)
         {
            thread.interrupt();
         }
      }
      try
      {
         channel.close();
         channel.socket().close();
      }
      catch (IOException ex)
      {
         LOG.error("", ex);
      }
   }

   public void start()
   {
      synchronized (this)
      {
         if(isRunning)
         {
            throw new IllegalStateException("TcpProxyServer cannot be started more then once");
         }
         Thread t = new Thread(this, "TcpProxyServer");
         // Recorded so that stop also waits for run to finish interrupting the proxies and closing
         // the channel.
         threads.add(t);
         t.start();
         // Spins until run sets the flag, so a later stop cannot clear it before run sets it to
         // true again.
         while (isRunning == false)
         {
            // wait until is running;
         }
      }
   }

   public void stop()
   {
      synchronized (this)
      {
         // The accept loop notices this within one sleep interval and then runs its cleanup.
         isRunning = false;
         Iterator<Thread> iter = threads.iterator();
         while (iter.hasNext())
         {
            Thread thread = iter.next();
            // Polls every 100 ms until the thread ends; an interrupt of the caller is only logged,
            // and the wait goes on.
            while (thread.isAlive())
            {
               try
               {
                  Thread.sleep(100);
               }
               catch (InterruptedException ex)
               {
                  LOG.error("", ex);
               }
            }
         }
      }
   }

}
