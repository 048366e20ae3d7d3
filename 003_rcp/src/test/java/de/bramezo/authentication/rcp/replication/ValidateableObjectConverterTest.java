/*
 * Runs the converter's main with System.out swapped for a UTF-8 buffer, restored in finally, and
 * expects the output to hold two XML documents that are the same once trimmed.
 */
package de.bramezo.authentication.rcp.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ValidateableObjectConverterTest
{
	@Test
	public void mainPrintsTheSameXmlBeforeAndAfterTheRoundTrip() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			ValidateableObjectConverter.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		// The search starts at index 1 to skip the declaration at the very start; if no second one
		// is printed it is -1 and substring throws.
		int second = printed.indexOf("<?xml", 1);
		String before = printed.substring(0, second).trim();
		assertEquals(before, printed.substring(second).trim());
		assertTrue(before, before.contains("value=\"abc\"") && before.contains("value=\"true\""));
	}
}
