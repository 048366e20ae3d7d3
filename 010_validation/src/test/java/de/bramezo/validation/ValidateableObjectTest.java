/*
 * Exercises the temporary versus stored value of validateable objects, the events their listeners
 * receive, and plausibilities that re-validate whenever a value is set. It also covers the
 * built-in checks that VString and VInteger carry from construction.
 */
package de.bramezo.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.validation.objects.VInteger;
import de.bramezo.validation.objects.VString;
import de.bramezo.validation.plausibilities.MinLengthPlausibility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValidateableObjectTest
{
	@Test
	public void temporaryAndStoredValue()
	{
		// a String is the initial text, set and applied; NUMERIC is a kind and sets no text
		VString text = new VString(20, "1. Jul.");
		// The constructor text becomes both the value and the stored value, so the object starts
		// unchanged.
		assertEquals("1. Jul.", text.getStoredValue());
		assertFalse(text.isChanged());
		// NUMERIC selects a kind rather than a text, so the value stays null and isEmpty is true.
		VString number = new VString(10, VString.NUMERIC);
		assertNull(number.getValue());
		assertTrue(number.isEmpty());

		text.setValue("2. Aug.");
		assertEquals("2. Aug.", text.getValue());
		assertEquals("1. Jul.", text.getStoredValue());
		// The list counts as changed because one of its objects, text, differs from its stored
		// value, while number does not.
		assertTrue(ValidationUtilities.isChanged(List.of(number, text)));
		// reset copies the stored value back into the temporary one.
		text.reset();
		assertEquals("1. Jul.", text.getValue());
		assertFalse(text.isChanged());
		text.setValue("3. Sep.");
		// apply copies the temporary value into the stored one. With false it fires no event, as
		// the next test shows.
		text.apply(false);
		assertEquals("3. Sep.", text.getStoredValue());
		assertFalse(text.isChanged());
	}

	@Test
	public void onlyAnnouncedChangesReachTheListeners()
	{
		VString text = new VString(20);
		List<AttributeChangeEvent> events = new ArrayList<>();
		text.addAttributeChangedListener(events::add);
		// loading
		text.setValue("geladen", false);
		// Setting with false and applying with false is the loading path: the value is stored
		// without any listener hearing of it.
		text.apply(false);
		assertTrue(events.isEmpty());
		// Setting the value already held fires nothing.
		text.setValue("geladen");
		assertTrue(events.isEmpty());
		text.setValue("neu");
		text.apply(true);
		// One change and one apply give two events in that order: TEMPORARY_CHANGE with the old
		// and new text, then APPLY.
		assertEquals(2, events.size());
		assertEquals(AttributeChangeEvent.Type.TEMPORARY_CHANGE, events.get(0).getType());
		assertEquals("geladen", events.get(0).getOldValue());
		assertEquals("neu", events.get(0).getNewValue());
		assertEquals(AttributeChangeEvent.Type.APPLY, events.get(1).getType());
	}

	@Test
	public void plausibilitiesValidateOnChangeAndCanBeRemoved()
	{
		Holder holder = new Holder();
		// The plausibility validates in its constructor. name is still null then, so the result is
		// already an error.
		MinLengthPlausibility minLength = new MinLengthPlausibility(holder.name, 2, "zu kurz");
		assertEquals(ValidationResultType.ERROR, minLength.getResult().getType());
		assertEquals("zu kurz", minLength.getResult().getMessage());
		// "Al" has length 2, which is not below the minimum of 2, so it passes; "A" then fails.
		holder.name.setValue("Al");
		assertEquals(ValidationResultType.OK, minLength.getResult().getType());
		holder.name.setValue("A");
		assertEquals(ValidationResultType.ERROR, minLength.getResult().getType());

		// the container drops what was put on its objects, but a VDate and a VString keep their own checks
		holder.addDefaultPlausibilities();
		assertEquals(1, holder.name.getPlausibilities().size());
		assertEquals(1, holder.date.getPlausibilities().size());
	}

	@Test
	public void textIsInvalidWhenLongerThanItsColumnOrNumericWithOtherCharacters()
	{
		VString name = new VString(5);
		// Index 0 is the VString's own check, created together with the object.
		AbstractPlausibility own = name.getPlausibilities().get(0);
		name.setValue("12345");
		assertEquals(ValidationResultType.OK, own.getResult().getType());
		// Six characters exceed the column length of 5.
		name.setValue("123456");
		assertEquals(ValidationResultType.ERROR, own.getResult().getType());
		VString number = new VString(10, VString.NUMERIC);
		number.setValue("0532013000");
		assertEquals(ValidationResultType.OK, number.getPlausibilities().get(0).getResult().getType());
		// The space makes the numeric text invalid, although its ten characters fit the length.
		number.setValue("0532 01300");
		assertEquals(ValidationResultType.ERROR, number.getPlausibilities().get(0).getResult().getType());
	}

	@Test
	public void numberIsInvalidOutsideItsRange()
	{
		VInteger months = new VInteger(0, 1000);
		AbstractPlausibility own = months.getPlausibilities().get(0);
		// The range 0 to 1000 is inclusive: 1000 passes, while 1001 and -1 fail.
		months.setValue(1000);
		assertEquals(ValidationResultType.OK, own.getResult().getType());
		months.setValue(1001);
		assertEquals(ValidationResultType.ERROR, own.getResult().getType());
		months.setValue(-1);
		assertEquals(ValidationResultType.ERROR, own.getResult().getType());
	}
}
