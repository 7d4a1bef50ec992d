/*
 * Checks that the Key constructor refuses badly formed serial numbers, and pairs whose format
 * passes but whose check digits don't match.
 */
package com.borland.primetime.info;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class KeyTest
{
	private static void assertRefused(String key, String value) throws InterruptedException
	{
		// wait out the throttle so that the check itself refuses
		Thread.sleep(1100);
		try {
			// Any RuntimeException from the constructor counts as a refusal.
			new Key(key, value);
			fail(key + " " + value);
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void refusesABadlyFormedSerialNumber() throws InterruptedException
	{
		assertRefused("2345x6789a-bcdef", "ghj-kmn");
		assertRefused("2345-6789a-bcdei", "ghj-kmn");
	}

	@Test
	public void refusesAKeyWhoseCheckDigitsDontMatch() throws InterruptedException
	{
		// formatValid passes here, so the refusal below comes from the later check.
		assertTrue(Key.formatValid("2345-6789a-bcdef", "ghj-kmn"));
		assertRefused("2345-6789a-bcdef", "ghj-kmn");
	}
}
