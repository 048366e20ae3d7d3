/*
 * Checks that IBAN and creditor-id plausibility objects bound to a VString re-evaluate their
 * result each time the string's value changes. The result goes from OK to ERROR and back as the
 * value changes.
 */
package de.bramezo.banking;

import static org.junit.Assert.assertEquals;

import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.validation.objects.VString;

import org.junit.Test;

public class PlausibilityTest
{
	@Test
	public void ibanIsCheckedOnEveryChange()
	{
		VString iban = new VString(34);
		IBANPlausibility plausibility = new IBANPlausibility(iban);
		// An empty IBAN field counts as OK, unlike the empty creditor id below.
		assertEquals(ValidationResultType.OK, plausibility.getResult().getType());
		iban.setValue("DE88370400440532013000");
		// This IBAN differs from the valid one further down only in its check digits (88 instead
		// of 89), so the check-digit test fails.
		assertEquals(ValidationResultType.ERROR, plausibility.getResult().getType());
		assertEquals("Die IBAN ist ungültig.", plausibility.getResult().getMessage());
		// IBANPlausibility only ever sets the error, so a valid value must start from ok again
		iban.setValue("DE89370400440532013000");
		assertEquals(ValidationResultType.OK, plausibility.getResult().getType());
		assertEquals(null, plausibility.getResult().getMessage());
	}

	@Test
	public void glaeubigerID()
	{
		VString id = new VString(35);
		GlaeubigerIDPlausibility plausibility = new GlaeubigerIDPlausibility(id);
		// a missing id is an error
		assertEquals(ValidationResultType.ERROR, plausibility.getResult().getType());
		id.setValue("DE98ZZZ09999999999");
		assertEquals(ValidationResultType.OK, plausibility.getResult().getType());
		// Only the check digits change (98 to 97), which turns the valid id invalid again.
		id.setValue("DE97ZZZ09999999999");
		assertEquals(ValidationResultType.ERROR, plausibility.getResult().getType());
		assertEquals("Die Gläubiger-ID ist ungültig.", plausibility.getResult().getMessage());
	}
}
