package de.bramezo.util;

import de.bramezo.log.Log;
import de.bramezo.util.progress.ProgressEvent;
import de.bramezo.util.progress.ProgressListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

/**
 * Small helpers; de.bramezo.util.rcp.RCPUtilities extends them.
 */
public class Utilities
{
	protected Utilities()
	{
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"): greater than
	 * 0 when v2 is newer than v1, less than 0 when v1 is newer, 0 when both are the same.
	 */
	public static int compareVersions(String v1, String v2)
	{
		String[] p1 = v1.split("\\.");
		String[] p2 = v2.split("\\.");
		for (int i = 0; i < Math.max(p1.length, p2.length); i++)
		{
			int diff = Long.compare(versionPart(p2, i), versionPart(p1, i));
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i)
	{
		if (i >= parts.length)
		{
			return 0;
		}
		String digits = parts[i].replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/**
	 * Replaces every occurrence of find, literally.
	 */
	public static String replace(String src, String find, String replacement)
	{
		return src == null ? null : src.replace(find, replacement);
	}

	/**
	 * Two lower-case hex digits a byte.
	 */
	public static String toHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] readAll(InputStream in) throws IOException
	{
		// Starts with a 100000-byte buffer that grows as needed.
		return readAll(in, 100000);
	}

	public static byte[] readAll(InputStream in, int expectedLength) throws IOException
	{
		return readAll(in, expectedLength, null);
	}

	public static byte[] readAll(InputStream in, int expectedLength, ProgressListener listener) throws IOException
	{
		BufferedInputStream bin = new BufferedInputStream(in);
		int length = expectedLength;
		// A non-positive expected length starts at 1 byte, which then doubles: 1, 2, 4, and so on.
		if (length <= 0)
		{
			length = 1;
		}
		byte[] buffer = new byte[length];
		int count = bin.read(buffer, 0, length);
		int pos = 0;
		while (count != -1)
		{
			pos += count;
			// Doubles only when the buffer is exactly full, so the next read always has room.
			// Example: 100000 becomes 200000.
			if (pos == length)
			{
				length *= 2;
				buffer = (byte[]) resizeArray(buffer, length);
			}
			count = bin.read(buffer, pos, length - pos);
			if (count == 0)
			{
				try
				{
					Thread.currentThread().wait(100);
				}
				catch (Exception ex)
				{
					Log.getRootLogger().warn(ex);
				}
			}
			else if (listener != null)
			{
				// pos is the number of bytes read so far. The total is unknown and passed as 0.
				listener.update(new ProgressEvent(bin, bin, pos, 0, ""));
			}
		}
		// Trims the buffer to the bytes actually read. An empty stream yields a zero-length array.
		buffer = (byte[]) resizeArray(buffer, pos);
		if (listener != null)
		{
			listener.finished(new ProgressEvent(bin, bin, pos, 0, ""));
		}
		return buffer;
	}

	/**
	 * Resizes an array.
	 * 
	 * @return the newly instance with the new size
	 */
	public static Object resizeArray(Object array, int newSize)
	{
		Class type = array.getClass().getComponentType();
		Object tmp = Array.newInstance(type, newSize);
		// Copies min(old, new) elements. Any extra slots keep the default value of the component
		// type.
		int length = Array.getLength(array) < newSize ? Array.getLength(array) : newSize;
		System.arraycopy(array, 0, tmp, 0, length);
		return tmp;
	}

	public static Vector getVector(Object[] array)
	{
		Vector v = new Vector();
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++)
		{
			v.addElement(Array.get(array, i));
		}
		return v;
	}

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean equals(Object o1, Object o2)
	{
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Removes the deleted objects from the list itself; null is left alone.
	 */
	public static void filterDeleted(List<? extends IDeleteable> list)
	{
		if (list != null)
		{
			list.removeIf(IDeleteable::isDeleted);
		}
	}

	public static String toUnixPath(String path)
	{
		return path.replace('\\', '/');
	}

	/**
	 * Writes &, <, > and " as HTML entities, so the text shows as it is; null is left alone.
	 */
	public static String escapeHtml(String s)
	{
		if (s == null)
		{
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
