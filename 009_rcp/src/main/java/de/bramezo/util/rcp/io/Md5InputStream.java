/*
 * Wraps a stream and feeds every byte that passes through read into an MD5 digest, so the sum of a
 * stream is known once it has been read through. getMd5 ends the digest, which
 * MessageDigest.digest also resets.
 */
package de.bramezo.util.rcp.io;

import de.bramezo.util.Utilities;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the MD5 sum of everything read through it.
 */
public class Md5InputStream extends FilterInputStream
{
	private final MessageDigest digest;

	public Md5InputStream(InputStream in)
	{
		super(in);
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
			// Every Java platform must provide MD5; the unchecked exception keeps the constructor
			// free of a throws clause.
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public int read() throws IOException
	{
		int b = super.read();
		// -1 marks the end of the stream, not a byte, and must not enter the sum.
		if (b >= 0)
		{
			digest.update((byte) b);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = super.read(b, off, len);
		// n is -1 at the end and may be 0; only the bytes actually read, from off to off+n, are
		// added.
		if (n > 0)
		{
			digest.update(b, off, n);
		}
		return n;
	}

	/**
	 * The sum, in hex, of what has been read.
	 */
	public String getMd5()
	{
		// digest() resets the digest, so a second call gives the sum of what was read after the
		// first.
		return Utilities.toHex(digest.digest());
	}
}
