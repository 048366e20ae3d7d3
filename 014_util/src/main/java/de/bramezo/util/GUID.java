package de.bramezo.util;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.UUID;

/**
 * A globally unique id; its text (36 characters, e.g. "1b4e28ba-2fa1-11d2-883f-0016d3cca427")
 * is what the database holds.
 */
public class GUID implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final UUID uuid;

	public GUID()
	{
		this(UUID.randomUUID());
	}

	private GUID(UUID uuid)
	{
		this.uuid = uuid;
	}

	public static GUID fromString(String text)
	{
		return new GUID(UUID.fromString(text.trim()));
	}

	/**
	 * The same id in at most 25 characters of 0-9 and a-z.
	 */
	public String toBase36()
	{
		BigInteger value = BigInteger.valueOf(uuid.getMostSignificantBits()).shiftLeft(64)
				.or(BigInteger.valueOf(uuid.getLeastSignificantBits()).and(new BigInteger("ffffffffffffffff", 16)));
		if (value.signum() < 0)
		{
			value = value.add(BigInteger.ONE.shiftLeft(128));
		}
		return value.toString(36);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof GUID && uuid.equals(((GUID) obj).uuid);
	}

	@Override
	public int hashCode()
	{
		return uuid.hashCode();
	}

	@Override
	public String toString()
	{
		return uuid.toString();
	}
}
