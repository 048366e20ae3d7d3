package de.bramezo.banking.sepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class KtoCheckTestTest
{
	/**
	 * What KtoCheckTest's main runs after its pause: every listed account number passes its check
	 * method, so no failure line is printed.
	 */
	@Test
	public void allCheckMethodsAcceptTheirNumbers()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			KtoCheckTest.run();
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("", buf.toString());
		// a wrong check digit fails
		assertFalse(KontonummerCheck.valid(null, "9290702", "00"));
	}
}
