package de.bramezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilitiesTest
{
	/** Application.copy keeps the second version when the result is positive. */
	@Test
	public void compareVersionsIsPositiveWhenTheSecondIsNewer()
	{
		assertTrue(Utilities.compareVersions("1.9.0", "1.10.0") > 0);
		assertTrue(Utilities.compareVersions("2.0", "1.9.9") < 0);
		assertEquals(0, Utilities.compareVersions("1.0", "1.0.0"));
	}

	/** The stored MD5 password hashes are two lower-case digits a byte. */
	@Test
	public void toHexPadsEachByte()
	{
		assertEquals("000fa0ff", Utilities.toHex(new byte[] {0, 15, (byte) 0xa0, (byte) 0xff}));
	}
}
