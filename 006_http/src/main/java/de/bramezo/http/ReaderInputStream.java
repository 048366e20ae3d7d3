/*
 * Presents a Reader's characters as bytes in the given charset, encoding up to 1024 characters at
 * a time, and reports end of stream after max bytes so a request body read stops at its declared
 * length.
 */
package de.bramezo.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

class ReaderInputStream extends InputStream
{
	private Reader reader;
	private Charset charset;
	private CharBuffer buffer = CharBuffer.allocate(1024);
	private ByteBuffer bbuffer;
	private int max;
	private int current;

	public ReaderInputStream(Reader reader, String charset, int max)
	{
		this.reader = reader;
		this.charset = Charset.forName(charset);
		this.max = max;
	}

	@Override
	public int read() throws IOException
	{
		if (current >= max)
		{
			return -1;
		}
		if (bbuffer == null || bbuffer.hasRemaining() == false)
		{
			buffer.clear();
			if (reader.read(buffer) == -1)
			{
				return -1;
			}
			buffer.flip();
			bbuffer = charset.encode(buffer);
		}
		current++;
		return bbuffer.get() & 0xFF;
	}
}
