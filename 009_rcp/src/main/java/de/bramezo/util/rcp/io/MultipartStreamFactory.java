/*
 * Splits a multipart body into parts: the first line of the input is taken as the boundary, each
 * part's "key:value" header lines fill the parameter map, and its body is returned as a stream
 * that ends at the next boundary line. The factory and the part streams share one buffer with
 * position, count and boundaryPosition, so only the most recent part stream is meaningful. Each
 * getNextPart call drains what is left of the current part before it reads the next part's
 * headers.
 */
package de.bramezo.util.rcp.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class MultipartStreamFactory
{
   /**
    * The unread bytes are buffer[position..count); a header line must fit inside it.
    */
   private byte[] buffer = new byte[1024];
   private int position = 0;
   private int count = 0;
   /**
    * Index of the CR of the CRLF before the next boundary line in the buffer, or -1 while none is
    * in view.
    */
   private int boundaryPosition = -1;
   /**
    * Stays empty until the first getNextPart call, which uses the length of 0 to know that it must
    * read the boundary line.
    */
   private byte[] boundary = new byte[0];
   private Map<String, String> parameter = new HashMap<String, String>();
   private InputStream multipartStream = null;

   public MultipartStreamFactory(InputStream in) throws IOException{
      multipartStream = in;
   }

   /**
    * Header lines are read up to an empty line; a line whose colon is missing or comes first is
    * ignored, and the value keeps any space after the colon, so "a: b" stores " b".
    */
   private void readParameter() throws IOException
   {
      parameter.clear();
      fillBuffer();
      int lpos = getLineBreakPosition(position);
      while(lpos >= 0)
      {
         String str = new String(buffer, position, lpos - position);
         int index = str.indexOf(':');
         if(index > 0)
         {
            String key = str.substring(0, index);
            String value = str.substring(index + 1);
            parameter.put(key, value);
         }
         position = position + (lpos - position) + 2;
         
         if(str.length() == 0)
         {
            break;
         }
         
         fillBuffer();
         lpos = getLineBreakPosition(position);
      }
   }
   
   /**
    * Returns the index of the CR of the first CRLF at or after start, or -1; the loop stops at
    * count - 1 so buffer[i + 1] stays within the filled bytes.
    */
   private int getLineBreakPosition(int start)
   {
      int lpos = -1;
      int end = count - 1;
      for (int i = start; i < end; i++)
      {
         if(buffer[i] == '\r' && buffer[i + 1] == '\n')
         {
            lpos = i;
            break;
         }
      }
      return lpos;
   }
   
   private void fillBuffer() throws IOException
   {
      int available = count - position;
      // Refills only when no more than boundary.length + 5 unread bytes remain (room for CRLF,
      // boundary, "--" and CR of an incomplete boundary line). The tail moves to
      // index 0, so the boundary must be searched for again.
      if(available - boundary.length - 5 <= 0)
      {
         System.arraycopy(buffer, position, buffer, 0, available);
         // A read result of -1 at end of input adds no bytes.
         count = available + Math.max(0, multipartStream.read(buffer, available, buffer.length - available));
         position = 0;
         findBoundary();
      }
   }
   
   /**
    * Each line is tested backwards from its CR against the boundary. In the sample input the
    * boundary is "----xyz", so a match sets boundaryPosition to lpos - 7 - 2, the CR that starts
    * the line break before the boundary.
    */
   private void findBoundary()
   {
      boundaryPosition = -1;
      int start = position + 1;
      while(start < count && boundaryPosition < 0)
      {
         int lpos = getLineBreakPosition(start);
         if(lpos < 0)
         {
            break;
         }
         boolean found = true;
         if(lpos > 1)
         {
            // Stepping over a trailing "--" lets the closing line "----xyz--" match as well.
            if(buffer[lpos - 1] == '-' && buffer[lpos - 2] == '-')
            {
               lpos = lpos - 2;
            }
         }
         for (int i = 0; i < boundary.length; i++)
         {
            int bpos = lpos - i - 1;
            if(bpos < 0 || buffer[bpos] != boundary[boundary.length - i - 1])
            {
               found = false;
               break;
            }
         }
         if(found)
         {
            boundaryPosition = lpos - boundary.length - 2;//line break before the boundary
         }
         else
         {
            start = lpos + 1;
         }
      }
   }
   

   /**
    * Both reads take their bytes from the factory's shared buffer through fillBuffer.
    */
   class MultipartStream extends FilterInputStream
   {
      protected MultipartStream(InputStream in)
      {
         super(in);
      }

      @Override
      public int read() throws IOException
      {
         fillBuffer();
         // A byte is returned only if it lies before the boundary or, when no boundary is in view,
         // if more than boundary.length + 5 bytes remain, so it cannot belong to a partial
         // boundary line.
         if(count - position > (boundaryPosition < 0 ? boundary.length + 5 : 0) && (boundaryPosition < 0 || boundaryPosition > position))
         {
            return buffer[position++] & 0xff;
         }
         return -1;
      }

      @Override
      public int read(byte[] b, int off, int len) throws IOException
      {
         fillBuffer();
         int available = count - position;
         if(boundaryPosition >= 0)
         {
            // This leaves boundaryPosition - position, the bytes up to the CRLF before the
            // boundary.
            available -= count - boundaryPosition;
         }
         else
         {
            // Holds back the tail that may be the start of a boundary line not yet complete.
            available -= boundary.length + 5;
         }
         if(available > 0)
         {
            len = Math.min(len, available);
            System.arraycopy(buffer, position, b, off, len);
            position += len;
            return len;
         }
         return -1;
      }

      @Override
      public void close() throws IOException
      {
      }
   }

   public InputStream getNextPart() throws IOException
   {
      fillBuffer();
      if(boundary.length == 0)
      {
         int lpos = getLineBreakPosition(position);
         if(lpos >= 0)
         {
            // In the sample input this takes "----xyz" and moves position past its CRLF.
            boundary = new byte[lpos - position];
            System.arraycopy(buffer, position, boundary, 0, boundary.length);
            position = lpos + 2;
            findBoundary();
         }
      }
      else
      {
         // Skips the rest of the current part, then CRLF, boundary and CRLF: 2 + length + 2 bytes.
         InputStream rest = new MultipartStream(multipartStream);
         byte[] skip = new byte[buffer.length];
         while(rest.read(skip) >= 0)
         {
         }
         // For the sample closing line, the 11 bytes skipped are the CRLF, "----xyz" and the
         // trailing "--". The CRLF that remains then reads as an empty header line, no bytes are
         // left, and null is returned.
         position += boundary.length + 4;
         findBoundary();
      }
      //read all headers until empty line
      readParameter();
      
      // A null result marks the end of the parts: nothing follows the headers.
      if(count - position > 0)
      {
         return new MultipartStream(multipartStream);
      }
      return null;
      
   }
   
   public String getParameter(String key)
   {
      return parameter.get(key);
   }
   
   public static void main(String[] args) throws IOException
   {
      // The sample input has two parts, so the loop prints "A" and then "B".
      ByteArrayInputStream in = new ByteArrayInputStream("----xyz\r\na:b\r\n\r\nA\r\n----xyz\r\nc:d\r\n\r\nB\r\n----xyz--\r\n".getBytes());
      MultipartStreamFactory reader = new MultipartStreamFactory(in);
      InputStream pin = reader.getNextPart();
      while(pin != null)
      {
         BufferedReader breader = new BufferedReader(new InputStreamReader(pin));
         String line = breader.readLine();
         while(line != null)
         {
            System.out.println(line);
            line = breader.readLine();
         }
         pin = reader.getNextPart();
      }
   }
}
