/*
 * Stores one member and one device, then runs the uniqueness plausibilities against them. The
 * stored objects themselves pass, and new objects carrying the same number fail with the given
 * message. Setting a different number and validating again passes.
 */
package de.bramezo.verein;

import static org.junit.Assert.assertEquals;

import de.bramezo.authentication.rcp.Installation;
import de.bramezo.opa.EntityManager;
import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.verein.geraet.Geraet;
import de.bramezo.verein.geraet.UniqueInventarnummerPlausibility;

import java.io.File;

import org.junit.Test;

/**
 * A member number or an inventory number that another stored row has already is an error; the
 * row's own stored number is not.
 */
public class PlausibilityTest
{
	@Test
	public void duplicateMemberAndInventoryNumbersAreFlagged() throws Exception
	{
		EntityManager em = Installation.create(new File("plausibility"));
		Mitglied anna = new Mitglied();
		anna.getMitgliedsnummer().setValue("0815");
		em.store(anna, 0);
		Geraet helm = new Geraet();
		helm.getInventarnummer().setValue("H-1");
		em.store(helm, 0);

		// The stored member's own row is not counted as a duplicate of itself.
		assertEquals(ValidationResultType.OK, new UniqueMitgliedsnummerPlausibility(anna, "doppelt").getResult().getType());
		Mitglied otto = new Mitglied();
		otto.getMitgliedsnummer().setValue("0815");
		// An unstored member with the stored member's number is a duplicate and fails right in the
		// constructor.
		UniqueMitgliedsnummerPlausibility nummer = new UniqueMitgliedsnummerPlausibility(otto, "doppelt");
		assertEquals(ValidationResultType.ERROR, nummer.getResult().getType());
		assertEquals("doppelt", nummer.getResult().getMessage());
		otto.getMitgliedsnummer().setValue("0816");
		// validate() runs the check again and returns the new result; "0816" is not in use.
		assertEquals(ValidationResultType.OK, nummer.validate().getType());

		assertEquals(ValidationResultType.OK, new UniqueInventarnummerPlausibility(helm, "doppelt").getResult().getType());
		Geraet zweiterHelm = new Geraet();
		zweiterHelm.getInventarnummer().setValue("H-1");
		// The device check behaves the same way for inventory numbers.
		assertEquals(ValidationResultType.ERROR, new UniqueInventarnummerPlausibility(zweiterHelm, "doppelt").getResult().getType());
	}
}
