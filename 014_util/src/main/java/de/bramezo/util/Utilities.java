package de.bramezo.util;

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

	public static String toUnixPath(String path)
	{
		return path.replace('\\', '/');
	}
}
