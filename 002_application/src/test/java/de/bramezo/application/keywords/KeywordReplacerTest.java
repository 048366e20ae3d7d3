/*
 * Checks that AbstractKeywordReplacer.getInstance combines the declared replacers, the two nested
 * here, asking them in turn and returning the first non-null answer.
 */
package de.bramezo.application.keywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class KeywordReplacerTest
{
	public static class Name implements KeywordReplacer
	{
		@Override
		public String replace(String key, Object object)
		{
			return key.equals("NAME") ? "Name: " + object : null;
		}
	}

	public static class AnyKey implements KeywordReplacer
	{
		@Override
		public String replace(String key, Object object)
		{
			return key.startsWith("X") ? null : "[" + key + "]";
		}
	}

	@Test
	public void declaredReplacersAreStackedAndTheFirstAnswerWins() throws Exception
	{
		KeywordReplacer replacer = AbstractKeywordReplacer.getInstance();
		// Both would answer NAME; getting Name's text shows it is asked before AnyKey.
		assertEquals("Name: Anna", replacer.replace("NAME", "Anna"));
		// Name refuses ORT, so AnyKey answers; both refuse a key starting with X, giving null.
		assertEquals("[ORT]", replacer.replace("ORT", "Anna"));
		assertNull(replacer.replace("XYZ", "Anna"));
	}
}
