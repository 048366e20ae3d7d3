package de.bramezo.verein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bramezo.verein.objects.Familienstand;
import de.bramezo.verein.replication.NamedObjectConverter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The two debug mains: the list of Geschlecht values, and the XML round trip of a named value
 * that prints the same XML twice.
 */
public class DebugMainsTest
{
	private static String run(ThrowingRunnable main) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	interface ThrowingRunnable
	{
		void run() throws Exception;
	}

	@Test
	public void mainsPrintTheValuesAndTheSameXmlTwice() throws Exception
	{
		assertTrue(run(() -> Familienstand.main(new String[0])).trim().endsWith("[Männlich, Weiblich]"));
		String[] xml = run(() -> NamedObjectConverter.main(new String[0])).split("(?=<\\?xml)");
		assertEquals(2, xml.length);
		assertEquals(xml[0].trim(), xml[1].trim());
		assertTrue(xml[0].contains("<value class=\"de.bramezo.verein.objects.Geschlecht\" id=\"1\"/>"));
	}
}
