/*
 * Wraps an input stream and counts the bytes handed to callers; end-of-stream results of -1 add
 * nothing.
 */
package de.bramezo.util.rcp.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream
{
   private long count;
   /**
    * Set while a read is in progress, so a nested call back into these methods during super.read
    * is not counted a second time.
    */
   private boolean lock;
   
   public CountingInputStream(InputStream in)
   {
      super(in);
   }

   @Override
   public int read() throws IOException
   {
      boolean wasLocked = lock;
      lock = true;
      int ret = super.read();
      lock = false;
      if(!wasLocked && ret != -1)
      {
         count++;
      }
      return ret;
   }

   @Override
   public int read(byte[] b) throws IOException
   {
      // Routed through the three-argument read so the bytes are counted there once.
      return read(b, 0, b.length);
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException
   {
      boolean wasLocked = lock;
      lock = true;
      int ret = super.read(b, off, len);
      lock = false;
      if(!wasLocked && ret != -1)
      {
         count += ret;
      }
      return ret;
   }

   public long getCount()
   {
      return count;
   }
   
   

}
